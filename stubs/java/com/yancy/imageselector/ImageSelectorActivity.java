package com.yancy.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Stand-in for yancy imageselector's picker (see ImageSelector): a plain list of the device's
 * images. A single-select picker returns the tapped image; a multi-select one returns the ticked
 * images (at most the configured number) when "完成" is pressed. The result is the String list
 * "select_result".
 */
public class ImageSelectorActivity extends Activity {

    private final ArrayList<String> images = new ArrayList<>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ImageConfig config = ImageSelector.config;
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                images.add(cursor.getString(0));
            }
            cursor.close();
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(this);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        if (config.mutiSelect) {
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, images));
            for (int i = 0; i < images.size(); i++) {
                listView.setItemChecked(i, config.pathList.contains(images.get(i)));
            }
            Button submit = new Button(this);
            submit.setText("完成");
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> chosen = new ArrayList<>();
                    // Here any number of rows can be ticked, and only the first maxSize ticked
                    // rows, in list order, are returned. The library's picker instead refuses a
                    // tick past the limit.
                    for (int i = 0; i < images.size() && chosen.size() < config.maxSize; i++) {
                        if (listView.isItemChecked(i)) {
                            chosen.add(images.get(i));
                        }
                    }
                    finishWith(chosen);
                }
            });
            root.addView(submit);
        } else {
            listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, images));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ArrayList<String> chosen = new ArrayList<>();
                    chosen.add(images.get(position));
                    finishWith(chosen);
                }
            });
        }
        setContentView(root);
    }

    private void finishWith(ArrayList<String> chosen) {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(ImageSelector.EXTRA_RESULT, chosen));
        finish();
    }
}
