package com.pelmeren;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class ProfileShow$Tab2_ListViewAdapter$1$2 implements View.OnClickListener
{
    final ProfileShow$Tab2_ListViewAdapter$1 outer;
    final Dialog mydial;
    
    ProfileShow$Tab2_ListViewAdapter$1$2(final ProfileShow$Tab2_ListViewAdapter$1 outer, final Dialog mydial) {
        this.outer = outer;
        this.mydial = mydial;
    }
    
    @Override
    public void onClick(final View v) {
        final Intent i = new Intent("android.intent.action.VIEW");
        i.setData(Uri.parse("https://www.whatsapp.com/faq/android/28000012"));
        this.outer.adapter.context.startActivity(i);
        this.mydial.dismiss();
    }
}
