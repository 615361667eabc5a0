/*
 * Help screen that lists a fixed array of question strings. Tapping a row opens a dialog titled
 * "FAQ" showing the same text, and the back view finishes the screen. onMPResume is empty because
 * there is nothing to refresh.
 */
package com.obnobex.mobilepatrol;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class FAQActivity
  extends MPBaseActivity
{
  ListView lstFAQ;
  String[] faq = { "Help /FAQ Placeholders", "How do i create a neighborhood *", "Why does this agency not have photos *", "How can i let my police department join. *", "I want to cancel my account", "More help here *", "More FAQ here *" };
  
  public void onCreate(Bundle bundle)
  {
    // The title feature must be requested before any content is set, so this runs ahead of
    // super.onCreate and setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(bundle);
    setContentView(R.layout.activity_faq);
    lstFAQ = (ListView)findViewById(R.id.lstFAQ);
    lstFAQ.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, faq));
    lstFAQ.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      public void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
        AlertDialog.Builder builder = new AlertDialog.Builder(FAQActivity.this);
        builder.setTitle("FAQ");
        builder.setMessage(faq[position]).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener()
        {
          // The positive button dismisses the dialog by itself, and setCancelable(false) blocks
          // the back key, so OK is the only way to close it.
          public void onClick(DialogInterface dialog, int which) {}
        });
        builder.create().show();
      }
    });
    findViewById(R.id.faq_back).setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        finish();
      }
    });
  }
  
  public void onMPResume() {}
}
