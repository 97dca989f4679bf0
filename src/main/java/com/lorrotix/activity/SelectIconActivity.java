/*
 * Edits the nickname held in the shared UserConfig. loadData fills the field with the current
 * nickname and shows the stored user icon if there is one. The commit button rejects an empty
 * trimmed name; otherwise it stores the name, writes the whole config to preferences and finishes
 * with result code 2 for the caller.
 */
package com.lorrotix.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorrotix.R;
import com.lorrotix.entity.UserConfig;
import com.lorrotix.tools.AsyncBitmapLoader;

/** 修改昵称: 保存后返回结果码 2 */
public class SelectIconActivity extends BaseActivity {

	private EditText edit;
	private UserConfig config;

	@Override
	public void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.nickname);
		initTitle("修改昵称");
		config = UserConfig.instance();
		edit = (EditText) getView(R.id.edit);
	}

	@Override
	public void loadData() {
		edit.setText(config.nickname_l);
		// Skipped when no icon address is stored, which leaves the layout's own image.
		if (!TextUtils.isEmpty(config.user_icon_l)) {
			new AsyncBitmapLoader().loadBitmap("", this, (ImageView) getView(R.id.img_icon),
					config.user_icon_l, new AsyncBitmapLoader.ImageCallBack() {
						@Override
						public void imageLoad(ImageView imageView, Bitmap bitmap) {
							// A failed load gives null, and the view then keeps what it already
							// showed.
							if (bitmap != null) {
								imageView.setImageBitmap(bitmap);
							}
						}
					});
		}
		getView(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = edit.getText().toString().trim();
				if (TextUtils.isEmpty(name)) {
					Toast.makeText(SelectIconActivity.this, "昵称不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				config.nickname_l = name;
				// Written before finishing so the new name is stored, and readUserConfig in App
				// reads it back on the next start.
				config.saveUserConfig(SelectIconActivity.this);
				setResult(2);
				finish();
			}
		});
	}
}
