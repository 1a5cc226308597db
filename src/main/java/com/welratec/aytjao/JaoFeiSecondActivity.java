/*
 * Asks whether the payment is for the user or for someone else and passes the answer on. Choosing
 * femaleGroupID or maleGroupID sets one of the for_self and for_other flags and hides or shows the
 * ID and name inputs. Tapping id_to_ok then opens JaoFeiThirdActivity. For another person it does
 * so only after both inputs are filled and a confirm dialog is accepted. Like the previous screen,
 * it waits on request code 100 and forwards a result code of 10 to its caller before finishing.
 */
package com.welratec.aytjao;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welratec.R;
import com.welratec.base.BaseActivity;
import com.welratec.util.ToastUtil;
import com.welratec.view.IAlertDialog;

/**
 * Describe:缴费 成员身份
 */
public class JaoFeiSecondActivity extends BaseActivity {
    private RadioGroup radioGroupID;
    private RadioButton id_to_ziji, id_to_teren;
    private TextView id_to_ok;
    private EditText id_to_put_name, id_to_put_id;
    private String type_name;
    private LinearLayout ll_put_id, ll_put_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jao_fei_second);
        initView();
    }

    private void initView() {
        setTitleWithBack("缴费信息");
        // Extra sent by JaoFeiFirstActivity. It can be null, since that screen sends it even
        // before a kind is picked.
        type_name = getIntent().getStringExtra("type_name");
        radioGroupID = (RadioGroup) findViewById(R.id.radioGroupID);
        id_to_ziji = (RadioButton) findViewById(R.id.femaleGroupID);
        id_to_teren = (RadioButton) findViewById(R.id.maleGroupID);
        // The handler uses ll_put_id and ll_put_name, which are looked up further down. That order
        // works because the handler runs only on a later user change.
        radioGroupID.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.femaleGroupID:
                        // for_self and for_other are kept mutually exclusive. Both stay false until a
                        // choice is made, and until then confirm does nothing.
                        for_self = true;
                        for_other = false;
                        ll_put_id.setVisibility(View.GONE);
                        ll_put_name.setVisibility(View.GONE);
                        break;
                    case R.id.maleGroupID:
                        // femaleGroupID hides the ID and name fields and sends type "1".
                        // maleGroupID shows them and sends type "2" with both only after both are
                        // filled and confirmed.
                        ll_put_id.setVisibility(View.VISIBLE);
                        ll_put_name.setVisibility(View.VISIBLE);
                        for_self = false;
                        for_other = true;
                        break;
                }
            }
        });
        ll_put_id = (LinearLayout) findViewById(R.id.ll_put_id);
        ll_put_name = (LinearLayout) findViewById(R.id.ll_put_name);
        id_to_put_id = (EditText) findViewById(R.id.id_to_put_id);
        id_to_put_name = (EditText) findViewById(R.id.id_to_put_name);
        id_to_ok = (TextView) findViewById(R.id.id_to_ok);
        id_to_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No input is needed when paying for oneself, so this path goes straight on.
                if (for_self) {
                    Intent intent = new Intent();
                    intent.setClass(JaoFeiSecondActivity.this, JaoFeiThirdActivity.class);
                    // Type "1" makes JaoFeiThirdActivity hide its choice and fix the base.
                    intent.putExtra("type", "1");
                    startActivityForResult(intent, 100);
                }
                // The flags are never both true, so at most one branch runs per tap.
                if (for_other) {
                    // Inputs are trimmed, so blank or spaces-only fields are rejected. The ID is
                    // checked before the name.
                    if (TextUtils.isEmpty(id_to_put_id.getText().toString().trim())) {
                        ToastUtil.showToast(JaoFeiSecondActivity.this, "请输入身份证号码");
                        return;
                    } else if (TextUtils.isEmpty(id_to_put_name.getText().toString().trim())) {
                        ToastUtil.showToast(JaoFeiSecondActivity.this, "请输姓名");
                        return;
                    } else {
                        // The dialog shows both values so the user can check them before they are
                        // sent.
                        IAlertDialog dialog = new IAlertDialog(JaoFeiSecondActivity.this, IAlertDialog.LayoutStyle.THEME_WHITE_TITLE);
                        dialog.setMessage("身份证号：" + id_to_put_id.getText().toString().trim() + "\n姓名" + id_to_put_name.getText().toString().trim());
                        // The positive button reads the fields again, trimmed, when it is pressed.
                        dialog.setPositiveOnClickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.setClass(JaoFeiSecondActivity.this, JaoFeiThirdActivity.class);
                                intent.putExtra("type", "2");
                                intent.putExtra("card_number", id_to_put_id.getText().toString().trim());
                                intent.putExtra("name", id_to_put_name.getText().toString().trim());
                                startActivityForResult(intent, 100);
                            }
                        });
                        dialog.show();
                    }
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards only a 10 reply to request 100. Any other reply leaves the user here to change
        // the choice.
        if (requestCode == 100 && resultCode == 10) {
            setResult(10);
            finish();
        }
    }

    /**
     * Set only by the radio handler above.
     */
    private boolean for_self = false;
    private boolean for_other = false;
}
