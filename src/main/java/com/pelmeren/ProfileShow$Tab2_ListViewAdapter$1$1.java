package com.pelmeren;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class ProfileShow$Tab2_ListViewAdapter$1$1 implements View.OnClickListener
{
    final ProfileShow$Tab2_ListViewAdapter$1 outer;
    final Dialog mydial;
    
    ProfileShow$Tab2_ListViewAdapter$1$1(final ProfileShow$Tab2_ListViewAdapter$1 outer, final Dialog mydial) {
        this.outer = outer;
        this.mydial = mydial;
    }
    
    @Override
    public void onClick(final View v) {
        final BitmapDrawable draw = (BitmapDrawable)this.outer.imgPreview.getDrawable();
        final Bitmap bitmap = draw.getBitmap();
        final File filepath = Environment.getExternalStorageDirectory();
        final File dir = new File(filepath.getAbsolutePath() + "/Who Visited My Profile/");
        dir.mkdir();
        final String imagename = this.outer.mobile_no.getText().toString().trim() + ".jpg";
        final File file = new File(dir, imagename);
        Log.i("path", String.valueOf(file));
        try {
            final FileOutputStream output = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output)) {
                throw new IOException("Image not written");
            }
            output.flush();
            output.close();
            Toast.makeText(this.outer.adapter.context, "Image Downloaded.....", 0).show();
        }
        catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this.outer.adapter.context, "Image not downloaded", 0).show();
        }
        this.mydial.dismiss();
    }
}
