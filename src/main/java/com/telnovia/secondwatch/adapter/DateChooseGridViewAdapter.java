/*
 * Shows eight fixed one-hour time slots, with each cell drawn as open or full. The state comes
 * from row item of isfull, where 0 means open. The data list handed to SimpleAdapter does not set
 * the cell count or the cell text, and open and full slots use separate layouts found through the
 * ids in to.
 */
package com.telnovia.secondwatch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class DateChooseGridViewAdapter extends SimpleAdapter {
	private int resource; 
	private int[] to;
	private LayoutInflater mInflater;
	/**
	 * getCount returns the length of this array, eight, whatever the data list holds.
	 */
	private String[] timeStr =  new String[]{"09:00-10:00","10:00-11:00","11:00-12:00","12:00-13:00","13:00-14:00","14:00-15:00","15:00-16:00","16:00-17:00",};
	private int item;
	/**
	 * isfull[item] must have at least eight entries. For example, isfull[item][3] == 1 shows the
	 * 12:00-13:00 cell as full.
	 */
	private int[][] isfull;
	public DateChooseGridViewAdapter(Context context, List<Map<String, String>> data, int resource, String[] from, int[] to,int item,int[][] isfull) {
		super(context, data, resource, from, to);
		this.resource = resource;
        this.to = to;
        this.item = item;
        this.isfull = isfull;
        mInflater = LayoutInflater.from(context);
	}
	
	 @Override  
     public int getCount() {  
         return timeStr.length;  
     }  
   
     @Override  
     public Object getItem(int position) {  
         return timeStr[position];  
     }  
       
     @Override  
     public long getItemId(int position) {  
         return position;  
     }  
       
     @Override  
     public View getView(final int position, View convertView, ViewGroup parent) {  
    	 
    	 ViewHolder holder = new ViewHolder();
    	 if(convertView==null){
    		 	holder = new ViewHolder(); 
    	  		convertView = mInflater.inflate(resource, null);
				// to must hold four ids in this order: open layout, full layout, open time text,
				// full time text.
				holder.lltrue = (LinearLayout)convertView.findViewById(to[0]);
				holder.llfalse = (LinearLayout)convertView.findViewById(to[1]);
				holder.true_time = (TextView)convertView.findViewById(to[2]);
				holder.false_time = (TextView)convertView.findViewById(to[3]);
				// The freshly inflated focusable state is saved, so a reused cell that was
				// disabled as full can get it back when it shows an open slot.
				holder.focusable = convertView.isFocusable();
				convertView.setTag(holder);   
				}else{
					holder = (ViewHolder) convertView.getTag();
    	 }
    		 	// The open or full state is applied every time a cell is bound, including a
    		 	// reused convertView.
    		 	if(isfull[item][position]==0){
    		 		holder.lltrue.setVisibility(View.VISIBLE);
    		 		holder.llfalse.setVisibility(View.GONE);
    		 		holder.true_time.setText(timeStr[position]);
    		 		convertView.setEnabled(true);
    		 		convertView.setFocusable(holder.focusable);
    		 	}else{
    		 		holder.lltrue.setVisibility(View.GONE);
    		 		holder.llfalse.setVisibility(View.VISIBLE);
    		 		holder.false_time.setText(timeStr[position]);
    		 		convertView.setEnabled(false);
    		 		convertView.setFocusable(false);
    		 	}
    	 return convertView;
     }
	 class ViewHolder {
		 public LinearLayout lltrue;
		 public LinearLayout llfalse;
		 public TextView true_time;
		 public TextView false_time;
		 public boolean focusable;
	 }
}
