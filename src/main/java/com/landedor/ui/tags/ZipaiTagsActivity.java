/*
 * Keeps the base tag lists and layout and only adds the selfie write button. For a logged-in user
 * it passes actID, type and typeName to the editor; otherwise it opens login.
 */
package com.landedor.ui.tags;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.landedor.logic.MainService;
import com.landedor.touxiang.ui.R;
import com.landedor.ui.single.LoginActivity;
import com.landedor.ui.write.WriteZipaiActivity;

public class ZipaiTagsActivity extends TagsActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void operateTagsList() {
		
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {	
		case R.id.title_ib_write:
			if(MainService.user!=null){
				Intent intent = new Intent(this, WriteZipaiActivity.class);
				intent.putExtra("actID", actID);
				intent.putExtra("type", type);
				intent.putExtra("typeName", typeName);
				startActivityForResult(intent, 5);	
				animationForNew();
			}else{
				Intent intent = new Intent();
				intent.setClass(ZipaiTagsActivity.this, LoginActivity.class);
				startActivityForResult(intent, 7);
				animationForNew();
			}	
			break;
		default:
			break;
		}
	}
}
