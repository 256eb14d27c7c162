package com.pelmeren;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class ProfileShow$Tab2_ListViewAdapter$1 implements View.OnClickListener
{
    final ProfileShow.Tab2_ListViewAdapter adapter;
    final ImageView img;
    final String number;
    ImageView imgPreview;
    TextView mobile_no;
    
    ProfileShow$Tab2_ListViewAdapter$1(final ProfileShow.Tab2_ListViewAdapter adapter, final ImageView img, final String number) {
        this.adapter = adapter;
        this.img = img;
        this.number = number;
    }
    
    @Override
    public void onClick(final View v) {
        final Dialog mydial = new Dialog(this.adapter.context);
        mydial.setContentView(R.layout.dialog_preview);
        this.imgPreview = (ImageView)mydial.findViewById(R.id.imgPreview);
        this.imgPreview.setImageDrawable(this.img.getDrawable().getConstantState().newDrawable());
        this.mobile_no = (TextView)mydial.findViewById(R.id.mobile_no);
        this.mobile_no.setText(this.number);
        mydial.findViewById(R.id.btnDownload).setOnClickListener(new ProfileShow$Tab2_ListViewAdapter$1$1(this, mydial));
        mydial.findViewById(R.id.btnHelp).setOnClickListener(new ProfileShow$Tab2_ListViewAdapter$1$2(this, mydial));
        mydial.findViewById(R.id.btnCancel).setOnClickListener(new ProfileShow$Tab2_ListViewAdapter$1$3(this, mydial));
        mydial.show();
    }
}
