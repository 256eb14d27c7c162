package com.pelmeren;

import android.app.Dialog;
import android.view.View;

class ProfileShow$Tab2_ListViewAdapter$1$3 implements View.OnClickListener
{
    final ProfileShow$Tab2_ListViewAdapter$1 outer;
    final Dialog mydial;
    
    ProfileShow$Tab2_ListViewAdapter$1$3(final ProfileShow$Tab2_ListViewAdapter$1 outer, final Dialog mydial) {
        this.outer = outer;
        this.mydial = mydial;
    }
    
    @Override
    public void onClick(final View v) {
        this.mydial.dismiss();
    }
}
