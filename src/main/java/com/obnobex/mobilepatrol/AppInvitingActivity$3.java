package com.obnobex.mobilepatrol;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.obnobex.mobilepatrol.utility.MobilePatrolUtility;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

@Instrumented
class AppInvitingActivity$3
  implements View.OnClickListener
{
  final AppInvitingActivity this$0;
  
  AppInvitingActivity$3(AppInvitingActivity activity)
  {
    this.this$0 = activity;
  }
  
  public void onClick(View view)
  {
    // With no network only the message shows and no task starts.
    if (!MobilePatrolUtility.isNetworkAvailable(this.this$0))
    {
      this.this$0.showDialog("Internet is not available");
      return;
    }
    // Sends code 3 with "NO"; like "LATER", it opens no store page.
    AsyncTask task = this.this$0.new AppInviteAsyncTask(this.this$0, 3, "NO");
    Context[] contexts = new Context[0];
    if (!(task instanceof AsyncTask)) {
      task.execute(contexts);
    } else {
      AsyncTaskInstrumentation.execute((AsyncTask)task, contexts);
    }
  }
}
