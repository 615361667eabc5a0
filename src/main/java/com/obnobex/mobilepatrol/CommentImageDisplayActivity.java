/*
 * Full-screen viewer for one image handed over in the launching intent under the "image_url"
 * extra. onCreate switches the window to full screen, inflates the layout, makes the close view
 * finish the screen, then loads the image. If no image arrives, the screen closes itself.
 */
package com.obnobex.mobilepatrol;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.obnobex.mobilepatrol.dao.Image;
import com.obnobex.mobilepatrol.imageloding.ImageLoader;

public class CommentImageDisplayActivity
  extends MPBaseActivity
{
  public void onBackPressed()
  {
    super.onBackPressed();
    finish();
  }
  
  public void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    // FLAG_FORCE_NOT_FULLSCREEN overrides FLAG_FULLSCREEN, so it has to be cleared or the next
    // line has no effect.
    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.activity_comment_image_display);
    findViewById(R.id.close).setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        finish();
      }
    });
    loadImage();
  }
  
  public void onMPResume() {}
  
  // Shows the image passed in the intent at screen size, or closes when none was passed
  private void loadImage()
  {
    Intent intent = getIntent();
    Image image = null;
    if (intent != null) {
      // The extra must hold a serializable Image; if it is absent the result is null and loadImage
      // finishes the activity.
      image = (Image)intent.getSerializableExtra("image_url");
    }
    DisplayMetrics metrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(metrics);
    if (image != null)
    {
      ImageView imageView = (ImageView)findViewById(R.id.image_view);
      // The display's pixel height and width are passed, height first, as the target size for the
      // image.
      new ImageLoader(this).displayImage(image.getURL(), imageView, metrics.heightPixels, metrics.widthPixels, "small_fullsize", true);
    }
    else
    {
      finish();
    }
  }
}
