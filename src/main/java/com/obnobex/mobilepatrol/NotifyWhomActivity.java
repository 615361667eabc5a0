/*
 * Offers the agencies a report can notify: a first "All Mobile Patrol Users" row, one row per
 * distinct entity description found across the stored zones, and a last "Other Agency" row.
 * getAgencies builds two index-aligned lists, the agency labels and the comma-joined zone names
 * for each. The inner adapter renders them with one radio button per row. Tapping a radio button
 * leaves the choice in public static fields, collects matching entity ids into entityArray for
 * agency rows, and closes the screen; the last row also opens StateActivity. onMPResume empties
 * entityArray.
 */
package com.obnobex.mobilepatrol;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnobex.mobilepatrol.dao.AgencyEntity;
import com.obnobex.mobilepatrol.dao.Entity;
import com.obnobex.mobilepatrol.dao.Neighborhood;
import com.obnobex.mobilepatrol.dao.SignInResponse;

import java.util.ArrayList;

public class NotifyWhomActivity extends MPBaseActivity {
    CustomListAdapter adapter;
    ListView mNotifyList;
    RelativeLayout back;
    ArrayList<Neighborhood> zoneList;
    AgencyEntity otheragency = new AgencyEntity();
    /**
     * Entity ids for the chosen agency, without duplicates; static, so the selection outlives this
     * screen.
     */
    public static ArrayList<String> entityArray = new ArrayList<>();
    ArrayList<Entity> entityListZone;
    boolean added;
    /**
     * Index of the checked row, -1 for none; static, so reopening the screen shows the earlier
     * choice checked.
     */
    public static int agencyselectedpos = -1;
    public static String agencyselected = "";
    ArrayList<String> agenDes = new ArrayList<>();
    ArrayList<String> zoneNames = new ArrayList<>();
    /**
     * Labels and zone names are kept index-aligned; the "empty" and "empty2" placeholders fill the
     * first and last slots so the agency rows line up.
     */
    ArrayList<String> agenDesArray = new ArrayList<>();
    ArrayList<String> zoneNamesArray = new ArrayList<>();
    StringBuffer sb = new StringBuffer();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_whom);
        back = (RelativeLayout) findViewById(R.id.back_id);
        mNotifyList = (ListView) findViewById(R.id.notify_whom_list_id);
        getAgencies();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }


    /**
     * Example: zone Z1 with entities Police and Fire plus zone Z2 with Police give agenDes
     * [Police, Fire] and zoneNames ["Z1,Z2", "Z1"]. The rows then become All Mobile Patrol Users,
     * Police (Z1,Z2), Fire (Z1), Other Agency.
     */
    void getAgencies() {
        SignInResponse signInResponse = SignInResponse.DeSerialize(getApplicationContext());

        zoneList = signInResponse.getAllZones();
        StringBuffer sb = new StringBuffer();

        agenDesArray.add("All Mobile Patrol Users");
        zoneNamesArray.add("empty");
        for (Neighborhood zone : zoneList) {
            entityListZone = zone.entityList;

            for (Entity entity : entityListZone) {
                // The first pass keeps each description once, in the order it is first met.
                if (!agenDes.contains(entity.description)) {
                    agenDes.add(entity.description);
                    System.out.println("agenDes " + entity.description);
                }

            }
        }

        for (int i = 0; i < agenDes.size(); i++) {
            added = false;
            // Holds zone names already written for this description, so a zone listing the same
            // description on several entities appears only once.
            ArrayList<String> agencyZones = new ArrayList<>();
            for (Neighborhood zone : zoneList) {
                entityListZone = zone.entityList;

                for (Entity entity : entityListZone) {
                    if (agenDes.get(i).equals(entity.description)) {
                        // The first zone name is written bare and later ones get a leading comma.
                        if (!agencyZones.contains(zone.Name) && (!added)) {
                            sb.append(zone.Name);
                            added = true;
                        } else if (!agencyZones.contains(zone.Name) && (added)) {
                            sb.append("," + zone.Name);
                        }
                        agencyZones.add(zone.Name);
                    }
                }
            }
            zoneNames.add(sb.toString());
            // The buffer is emptied so the next description starts a fresh list.
            sb.delete(0, sb.length());

        }

        System.out.println("zone name " + zoneNames.size());
        for (int j = 0; j < agenDes.size(); j++) {
            agenDesArray.add(agenDes.get(j));
            zoneNamesArray.add(zoneNames.get(j));
        }
        agenDesArray.add("Other Agency");
        zoneNamesArray.add("empty2");

        adapter = new CustomListAdapter(this, agenDesArray);
        mNotifyList.setAdapter(adapter);
    }

    public class CustomListAdapter extends BaseAdapter {
        private ArrayList<String> listData;
        private LayoutInflater layoutInflater;
        int sizeoflist;

        public CustomListAdapter(Context context, ArrayList<String> listData) {

            this.listData = listData;
            layoutInflater = LayoutInflater.from(context);
            // Index of the last row, which is always the "Other Agency" entry; with four labels it
            // is 3.
            sizeoflist = listData.size() - 1;
        }

        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public Object getItem(int position) {
            return listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {

                convertView = layoutInflater.inflate(R.layout.notify_whom_list_item, null);
                holder = new ViewHolder();
                holder.agencyName = (TextView) convertView.findViewById(R.id.agencyName);
                holder.rd_btn = (RadioButton) convertView.findViewById(R.id.rd_btn);
                holder.NeighbourhoodName = (TextView) convertView.findViewById(R.id.NeighbourhoodName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The checked state is set on every bind because recycled rows keep the previous row's
            // state.
            if ((agencyselectedpos == position)) {
                holder.rd_btn.setChecked(true);
            } else {
                holder.rd_btn.setChecked(false);
            }

            if (position == 0) {
                holder.agencyName.setText("All Mobile Patrol users");
                holder.NeighbourhoodName.setText("");
            } else if (position == sizeoflist) {
                holder.agencyName.setText("Other Agency");
                holder.NeighbourhoodName.setText("");
            } else {
                holder.agencyName.setText(listData.get(position));
                // Reads the outer zoneNamesArray at the same position, relying on its alignment
                // with listData.
                holder.NeighbourhoodName.setText(zoneNamesArray.get(position));
            }

            // The listener is replaced on each bind so a recycled view acts on its current
            // position.
            holder.rd_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Row 0 clears any collected ids; every other row, including the last, gathers
                    // ids for its label. The screen closes in all cases.
                    if (position == 0) {
                        agencyselected = "All Mobile Patrol users";
                        agencyselectedpos = position;
                        if ((entityArray != null) && (entityArray.size() > 0)) {
                            entityArray.clear();
                        }
                    } else {
                        agencyselected = listData.get(position);
                        agencyselectedpos = position;
                        getEntityIds(agencyselected);
                    }
                    if (position == sizeoflist) {

                        Intent otherAgency = new Intent(NotifyWhomActivity.this, StateActivity.class);
                        otherAgency.putExtra("fromNotifyWhom", 1);
                        startActivity(otherAgency);
                        System.out.println("***Other agency******");
                    }

                    finish();

                }
            });

            return convertView;
        }

        public class ViewHolder {
            TextView agencyName;
            RadioButton rd_btn;
            TextView NeighbourhoodName;
        }
    }


    /**
     * Adds the non-null ids of every entity whose description equals des in any letter case,
     * skipping ids already present. It does not clear entityArray first, so ids accumulate until
     * row 0 or onMPResume clears them. A null des adds nothing.
     */
    void getEntityIds(String des) {
        if (des != null) {
            for (Neighborhood neighbourhood : zoneList) {
                ArrayList<Entity> entityList = neighbourhood.entityList;
                System.out.println("ZONE NAME " + neighbourhood.Name);
                for (Entity entity : entityList) {
                    System.out.println("des*** " + entity.description + " " + entity.entityId);
                    if (entity.description.equalsIgnoreCase(des)) {
                        if (entity.entityId != null) {
                            if (!entityArray.contains(entity.entityId)) {
                                entityArray.add(entity.entityId);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onMPResume(){
        if((entityArray!=null)&&(entityArray.size()>0)){
            entityArray.clear();
        }
    }
}
