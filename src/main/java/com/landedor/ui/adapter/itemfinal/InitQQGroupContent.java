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

/**
 * Fills two 15-row blocks of text views from string arrays and, when clicks are enabled, lets each
 * filled row offer its text for copying.
 */
public class InitQQGroupContent {
private Context context;
private String [] content=null;
private LinearLayout layout1=null;
private LinearLayout layout2=null;
private ImageView love_iv=null;
private TextView tv1=null;
private TextView tv010=null;
private TextView tv2=null;
private TextView tv3=null;
private TextView tv4=null;
private TextView tv5=null;
private TextView tv6=null;
private TextView tv7=null;
private TextView tv8=null;
private TextView tv9=null;
private TextView tv10=null;
private TextView tv011=null;
private TextView tv012=null;
private TextView tv013=null;
private TextView tv014=null;
private TextView tv015=null;
private TextView tv01=null;
private TextView tv02=null;
private TextView tv03=null;
private TextView tv04=null;
private TextView tv05=null;
private TextView tv06=null;
private TextView tv07=null;
private TextView tv08=null;
private TextView tv09=null;
private TextView tv11=null;
private TextView tv12=null;
private TextView tv13=null;
private TextView tv14=null;
private TextView tv15=null;
private TextView tv_arr1[]=new TextView[15];
private TextView tv_arr2[]=new TextView[15];
private String [] content_love=null;
private boolean isclick=false;
private QQGroup group=null;

/**
 * The layout views are searched and filled right away, so all view arguments must be ready before
 * construction.
 */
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
 * Leaves group null.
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
	// Each row is found by its line id and then its inner view with id tv; both layouts use the
	// same ids, so which rows are hit depends only on the layout searched.
	tv1=(TextView) layout1.findViewById(R.id.main_qq_line1).findViewById(R.id.tv);
	tv2=(TextView) layout1.findViewById(R.id.main_qq_line2).findViewById(R.id.tv);
	tv3=(TextView) layout1.findViewById(R.id.main_qq_line3).findViewById(R.id.tv);
	tv4=(TextView) layout1.findViewById(R.id.main_qq_line4).findViewById(R.id.tv);
	tv5=(TextView) layout1.findViewById(R.id.main_qq_line5).findViewById(R.id.tv);
	tv6=(TextView) layout1.findViewById(R.id.main_qq_line6).findViewById(R.id.tv);
	tv7=(TextView) layout1.findViewById(R.id.main_qq_line7).findViewById(R.id.tv);
	tv8=(TextView) layout1.findViewById(R.id.main_qq_line8).findViewById(R.id.tv);
	tv9=(TextView) layout1.findViewById(R.id.main_qq_line9).findViewById(R.id.tv);
	tv10=(TextView) layout1.findViewById(R.id.main_qq_line10).findViewById(R.id.tv);
	tv11=(TextView) layout1.findViewById(R.id.main_qq_line11).findViewById(R.id.tv);
	tv12=(TextView) layout1.findViewById(R.id.main_qq_line12).findViewById(R.id.tv);
	tv13=(TextView) layout1.findViewById(R.id.main_qq_line13).findViewById(R.id.tv);
	tv14=(TextView) layout1.findViewById(R.id.main_qq_line14).findViewById(R.id.tv);
	tv15=(TextView) layout1.findViewById(R.id.main_qq_line15).findViewById(R.id.tv);
	tv_arr1[0]=tv1;
	tv_arr1[1]=tv2;
	tv_arr1[2]=tv3;
	tv_arr1[3]=tv4;
	tv_arr1[4]=tv5;
	tv_arr1[5]=tv6;
	tv_arr1[6]=tv7;
	tv_arr1[7]=tv8;
	tv_arr1[8]=tv9;
	tv_arr1[9]=tv10;
	tv_arr1[10]=tv11;
	tv_arr1[11]=tv12;
	tv_arr1[12]=tv13;
	tv_arr1[13]=tv14;
	tv_arr1[14]=tv15;
	// content must be non-null and hold at most 15 entries, or the array lookup throws.
	for(int i=0;i<content.length;i++){
		final int pos=i;
		// The row text is set here, but a click copies whatever the row shows at click time.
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
	// Rows past the data are blanked; with 5 entries, rows 5 to 14 are set to empty text.
	for(int i=content.length;i<15;i++){
		tv_arr1[i].setText("");
	}
	// Hidden by default and shown only when content_love has entries, so layout2 is only searched
	// in that case and may otherwise be null.
	love_iv.setVisibility(View.GONE);
	if(content_love!=null&&content_love.length>0){
		love_iv.setVisibility(View.VISIBLE);
		tv01=(TextView) layout2.findViewById(R.id.main_qq_line1).findViewById(R.id.tv);
		tv02=(TextView) layout2.findViewById(R.id.main_qq_line2).findViewById(R.id.tv);
		tv03=(TextView) layout2.findViewById(R.id.main_qq_line3).findViewById(R.id.tv);
		tv04=(TextView) layout2.findViewById(R.id.main_qq_line4).findViewById(R.id.tv);
		tv05=(TextView) layout2.findViewById(R.id.main_qq_line5).findViewById(R.id.tv);
		tv06=(TextView) layout2.findViewById(R.id.main_qq_line6).findViewById(R.id.tv);
		tv07=(TextView) layout2.findViewById(R.id.main_qq_line7).findViewById(R.id.tv);
		tv08=(TextView) layout2.findViewById(R.id.main_qq_line8).findViewById(R.id.tv);
		tv09=(TextView) layout2.findViewById(R.id.main_qq_line9).findViewById(R.id.tv);
		tv010=(TextView) layout2.findViewById(R.id.main_qq_line10).findViewById(R.id.tv);
		tv011=(TextView) layout2.findViewById(R.id.main_qq_line11).findViewById(R.id.tv);
		tv012=(TextView) layout2.findViewById(R.id.main_qq_line12).findViewById(R.id.tv);
		tv013=(TextView) layout2.findViewById(R.id.main_qq_line13).findViewById(R.id.tv);
		tv014=(TextView) layout2.findViewById(R.id.main_qq_line14).findViewById(R.id.tv);
		tv015=(TextView) layout2.findViewById(R.id.main_qq_line15).findViewById(R.id.tv);
	
		tv_arr2[0]=tv01;
		tv_arr2[1]=tv02;
		tv_arr2[2]=tv03;
		tv_arr2[3]=tv04;
		tv_arr2[4]=tv05;
		tv_arr2[5]=tv06;
		tv_arr2[6]=tv07;
		tv_arr2[7]=tv08;
		tv_arr2[8]=tv09;
		tv_arr2[9]=tv010;
		tv_arr2[10]=tv011;
		tv_arr2[11]=tv012;
		tv_arr2[12]=tv013;
		tv_arr2[13]=tv014;
		tv_arr2[14]=tv015;
		// Same 15-entry limit as content.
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
protected void alertCopy(final TextView contentText) {
	 String[] menu = { "复制","取消"};
	 new 
	 AlertDialog.Builder(context) 
	 .setItems(menu, new DialogInterface.OnClickListener() {
	 public void onClick(DialogInterface dialog, int which) { 
	 switch (which) 
	 {
	 // Index 0 is the first menu entry; any other choice just closes the dialog.
	 case 0:
		ClipboardManager clipBoard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		String text=contentText.getText().toString();
		 clipBoard.setText(text);
		 Toast.makeText(context, "已成功复制", 100).show();
	 
	  break;
	 default:
	 break;
	 } 
	 }
	 }).show(); 
	}
}
