/*
 * Fills two blocks of up to fifteen text rows each, the first from content and the second from
 * content_love, and can make each filled row open a copy menu. All the work runs from the
 * constructor, which stores its arguments and then calls initcontentView. Tapping a row passes
 * that row's TextView to alertCopy. Its dialog copies the row's text to the clipboard and shows a
 * short toast.
 */
package com.landedor.ui.adapter.itemfinal;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landedor.model.QQGroup;
import com.landedor.touxiang.ui.R;

public class InitQQGroupContent {
private Context context;
private String [] content=null;
private LinearLayout layout1=null;
private LinearLayout layout2=null;
private ImageView love_iv=null;
/**
 * Both arrays hold the fifteen row TextViews found in layout1 and layout2, so content and
 * content_love are expected to have at most fifteen entries each.
 */
private TextView tv_arr1[]=new TextView[15];
private TextView tv_arr2[]=new TextView[15];
private String [] content_love=null;
/**
 * When false, rows only show text and get no click listener.
 */
private boolean isclick=false;
private QQGroup group=null;

public InitQQGroupContent(LinearLayout layout1,
		LinearLayout layout2, ImageView love_iv,String [] content,
 String [] content_love,Context context,boolean isclick,QQGroup group) {
	super();
	this.layout1 = layout1;
	this.layout2 = layout2;
	this.love_iv = love_iv;
	this.content=content;
	this.content_love = content_love;
	this.context = context;
	this.isclick=isclick;
	this.group=group;
	this.initcontentView();
}
/**
 * Does the same as the first constructor but leaves group null.
 */
public InitQQGroupContent(LinearLayout layout1,
		LinearLayout layout2, ImageView love_iv,String [] content,
 String [] content_love,Context context,boolean isclick) {
	super();
	this.layout1 = layout1;
	this.layout2 = layout2;
	this.love_iv = love_iv;
	this.content=content;
	this.content_love = content_love;
	this.context = context;
	this.isclick=isclick;
	this.initcontentView();
}
private void initcontentView(){
	// Each row is a child view with its own R.id.tv, so the lookup goes through the row id first.
	// The same ids are reused for layout2.
	tv_arr1[0]=(TextView) layout1.findViewById(R.id.main_qq_line1).findViewById(R.id.tv);
	tv_arr1[1]=(TextView) layout1.findViewById(R.id.main_qq_line2).findViewById(R.id.tv);
	tv_arr1[2]=(TextView) layout1.findViewById(R.id.main_qq_line3).findViewById(R.id.tv);
	tv_arr1[3]=(TextView) layout1.findViewById(R.id.main_qq_line4).findViewById(R.id.tv);
	tv_arr1[4]=(TextView) layout1.findViewById(R.id.main_qq_line5).findViewById(R.id.tv);
	tv_arr1[5]=(TextView) layout1.findViewById(R.id.main_qq_line6).findViewById(R.id.tv);
	tv_arr1[6]=(TextView) layout1.findViewById(R.id.main_qq_line7).findViewById(R.id.tv);
	tv_arr1[7]=(TextView) layout1.findViewById(R.id.main_qq_line8).findViewById(R.id.tv);
	tv_arr1[8]=(TextView) layout1.findViewById(R.id.main_qq_line9).findViewById(R.id.tv);
	tv_arr1[9]=(TextView) layout1.findViewById(R.id.main_qq_line10).findViewById(R.id.tv);
	tv_arr1[10]=(TextView) layout1.findViewById(R.id.main_qq_line11).findViewById(R.id.tv);
	tv_arr1[11]=(TextView) layout1.findViewById(R.id.main_qq_line12).findViewById(R.id.tv);
	tv_arr1[12]=(TextView) layout1.findViewById(R.id.main_qq_line13).findViewById(R.id.tv);
	tv_arr1[13]=(TextView) layout1.findViewById(R.id.main_qq_line14).findViewById(R.id.tv);
	tv_arr1[14]=(TextView) layout1.findViewById(R.id.main_qq_line15).findViewById(R.id.tv);
	for(int i=0;i<content.length;i++){
		// pos is a final copy of the index so the anonymous listener can capture it and later find
		// the right row.
		final int pos=i;
		tv_arr1[i].setText(content[i]);
		if(isclick){
			tv_arr1[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				alertCopy(tv_arr1[pos]);
				}
			});
		}
	}
	// Clears the rows after the last entry so text from an earlier fill does not remain. For
	// example, with 4 entries, rows 4 to 14 are blanked.
	for(int i=content.length;i<15;i++){
		tv_arr1[i].setText("");
	}
	// The image is hidden first and shown only when content_love has at least one entry. With null
	// or empty content_love, layout2's rows are neither looked up nor changed.
	love_iv.setVisibility(View.GONE);
	if(content_love!=null&&content_love.length>0){
		love_iv.setVisibility(View.VISIBLE);
		tv_arr2[0]=(TextView) layout2.findViewById(R.id.main_qq_line1).findViewById(R.id.tv);
		tv_arr2[1]=(TextView) layout2.findViewById(R.id.main_qq_line2).findViewById(R.id.tv);
		tv_arr2[2]=(TextView) layout2.findViewById(R.id.main_qq_line3).findViewById(R.id.tv);
		tv_arr2[3]=(TextView) layout2.findViewById(R.id.main_qq_line4).findViewById(R.id.tv);
		tv_arr2[4]=(TextView) layout2.findViewById(R.id.main_qq_line5).findViewById(R.id.tv);
		tv_arr2[5]=(TextView) layout2.findViewById(R.id.main_qq_line6).findViewById(R.id.tv);
		tv_arr2[6]=(TextView) layout2.findViewById(R.id.main_qq_line7).findViewById(R.id.tv);
		tv_arr2[7]=(TextView) layout2.findViewById(R.id.main_qq_line8).findViewById(R.id.tv);
		tv_arr2[8]=(TextView) layout2.findViewById(R.id.main_qq_line9).findViewById(R.id.tv);
		tv_arr2[9]=(TextView) layout2.findViewById(R.id.main_qq_line10).findViewById(R.id.tv);
		tv_arr2[10]=(TextView) layout2.findViewById(R.id.main_qq_line11).findViewById(R.id.tv);
		tv_arr2[11]=(TextView) layout2.findViewById(R.id.main_qq_line12).findViewById(R.id.tv);
		tv_arr2[12]=(TextView) layout2.findViewById(R.id.main_qq_line13).findViewById(R.id.tv);
		tv_arr2[13]=(TextView) layout2.findViewById(R.id.main_qq_line14).findViewById(R.id.tv);
		tv_arr2[14]=(TextView) layout2.findViewById(R.id.main_qq_line15).findViewById(R.id.tv);
		for(int i=0;i<content_love.length;i++){
			final int pos=i;
			tv_arr2[i].setText(content_love[i]);
			if(isclick){
				tv_arr2[i].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						alertCopy(tv_arr2[pos]);	
					}
				});
			}
		}
		for(int j=content_love.length;j<15;j++){
			tv_arr2[j].setText("");
		}
	}
}
/**
 * Builds a new two-item list dialog on each tap. Only item 0 acts; choosing the second item closes
 * the dialog without copying.
 */
protected void alertCopy(final TextView contentText) {
	 String[] menu = { "复制","取消"};
	 new 
	 AlertDialog.Builder(context) 
	 .setItems(menu, new DialogInterface.OnClickListener() {
	 public void onClick(DialogInterface dialog, int which) { 
	 switch (which) 
	 {
	 case 0:
		ClipboardManager clipBoard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// The text is read when the item is chosen, not when the dialog opens, so it copies
		// whatever the row shows at that moment.
		String text=contentText.getText().toString();
		 clipBoard.setText(text);
		 Toast.makeText(context, "已成功复制", Toast.LENGTH_SHORT).show();
	 
	  break;
	 default:
	 break;
	 } 
	 }
	 }).show(); 
	}
}
