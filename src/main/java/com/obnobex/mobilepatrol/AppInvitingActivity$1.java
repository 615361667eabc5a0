package com.obnobex.mobilepatrol;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

import com.obnobex.mobilepatrol.utility.MobilePatrolUtility;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

@Instrumented
class AppInvitingActivity$1
  implements View.OnClickListener
{
  final AppInvitingActivity this$0;
  
  AppInvitingActivity$1(AppInvitingActivity activity)
  {
    this.this$0 = activity;
  }
  
  public void onClick(View view)
  {
    // With no network only the message shows; neither the task nor the store page starts.
    if (!MobilePatrolUtility.isNetworkAvailable(this.this$0))
    {
      this.this$0.showDialog("Internet is not available");
      return;
    }
    // Sends code 1 with "RATE"; the other two buttons send 2 "LATER" and 3 "NO".
    AsyncTask task = this.this$0.new AppInviteAsyncTask(this.this$0, 1, "RATE");
    Context[] contexts = new Context[0];
    if (!(task instanceof AsyncTask)) {
      task.execute(contexts);
    } else {
      AsyncTaskInstrumentation.execute((AsyncTask)task, contexts);
    }
    String packageName = this.this$0.getPackageName();
    // Failure to open the store page is ignored; the task already started keeps running.
    try
    {
      this.this$0.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
    }
    catch (Exception e) {}
  }
}
