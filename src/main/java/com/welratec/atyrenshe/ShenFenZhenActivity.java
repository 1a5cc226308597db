/*
 * Hosts a ShopCarFragment in the fragment_container of its layout. setContentView runs before
 * initView, so the container exists when showContentFragment places the fragment.
 */
package com.welratec.atyrenshe;

import android.os.Bundle;

import com.welratec.R;
import com.welratec.base.BaseActivity;
import com.welratec.fragment.ShopCarFragment;

public class ShenFenZhenActivity extends BaseActivity{
	
	private ShopCarFragment mallFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welratec_shen_fen_zhen);
		initView();
	}

	private void initView() {
			ShopCarFragment shopcarFragment=new ShopCarFragment();
			showContentFragment(shopcarFragment, R.id.fragment_container);
		
	}
	
}
