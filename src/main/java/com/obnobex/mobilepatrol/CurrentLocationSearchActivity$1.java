package com.obnobex.mobilepatrol;

import android.view.View;

class CurrentLocationSearchActivity$1
  implements View.OnClickListener
{
  final CurrentLocationSearchActivity this$0;
  
  CurrentLocationSearchActivity$1(CurrentLocationSearchActivity activity)
  {
    this.this$0 = activity;
  }
  
  /**
   * Any click on the attached view just closes the activity.
   */
  public void onClick(View view)
  {
    this.this$0.finish();
  }
}
