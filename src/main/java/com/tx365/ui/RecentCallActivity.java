/*
 * Lists the call records from DataBaseProvider. Each record shows a contact name when its number
 * matches a phone contact with dashes removed, and the number otherwise. The four mCalls lists are
 * parallel, indexed by row position, and onStart rebuilds them and a new adapter each time. A row
 * click or the dial icon passes the number to DialHome.setDialNumber. The delete icon confirms
 * first, then removes the database record and the same index from every list.
 */
package com.tx365.ui;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tx365.R;
import com.tx365.db.DataBaseProvider;

import java.util.ArrayList;

public class RecentCallActivity extends ListActivity {    	
	
	 private static final String[] PROJECTION = new String[] {
         "_id",
         "CalledTel",
         "CallTime"
	 };
	 
	 private static final String[] PHONES_PROJECTION = new String[] {   
         Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID,Phone.CONTACT_ID }; 
	 /**
	  * These indices follow the order of PHONES_PROJECTION: name first, then number.
	  */
	 private static final int PHONES_DISPLAY_NAME_INDEX = 0;  
	 private static final int PHONES_NUMBER_INDEX = 1;  
		  
	 Context mContext = null;       	
	 
	 /* 联系人姓名与号码 */
	 private ArrayList<String> mContactsName = new ArrayList<String>();  
	 private ArrayList<String> mContactsNumber = new ArrayList<String>();	  

	 /**
	  * Parallel lists: index i of each belongs to the same call record and to row i.
	  */
	 private ArrayList<String> mCallsNumber = new ArrayList<String>();
	 private ArrayList<String> mCallsName = new ArrayList<String>();
	 private ArrayList<String> mCallsTime = new ArrayList<String>();
	 private ArrayList<String> mCallsId = new ArrayList<String>();
	 
	 ListView mListView = null;
	 
	 @Override
     protected void onStart() {
       super.onStart();

       mContactsName.clear();
       mContactsNumber.clear();
       mCallsName.clear();
       mCallsNumber.clear();
       mCallsTime.clear();
       mCallsId.clear();
       
       getPhoneContacts();
       myAdapter = new MyListAdapter(this);
       setListAdapter(myAdapter);
	 }
	
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 
		 setContentView(R.layout.recent_calls);			
		
		 mContext = this;
		 
		 mListView = getListView();
		 
		//点击条目时把号码填入拨号盘
		 mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){  
		   public void onItemClick(AdapterView<?> parent, View view, int position, long id){  
			   DialHome.setDialNumber(mCallsNumber.get(position));
		   }  
		}); 
	 }

	 private void getPhoneContacts() {   
	        ContentResolver resolver = mContext.getContentResolver();  
	  
	        // 获取手机联系人   
	        Cursor phoneCursor = resolver.query(Phone.CONTENT_URI,PHONES_PROJECTION, null, null, null);  
	  
	        // Call records are read only when the contacts query returns a cursor.
	        if(phoneCursor != null){   
	            while(phoneCursor.moveToNext()){   
	  
	                //得到手机号码   
	                String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);   
	                //当手机号码为空的或者为空字段 跳过当前循环   
	                if(TextUtils.isEmpty(phoneNumber))   
	                    continue;    
	  
	                //得到联系人名称   
	                String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);   
		  
	               mContactsName.add(contactName);   
	               
	              // Only dashes are removed: "138-0000-0000" becomes "13800000000", while spaces
	              // or a leading "+" stay and prevent a match.
	              phoneNumber=phoneNumber.replaceAll("-","");
		           System.out.println(contactName+" "+phoneNumber);
	               mContactsNumber.add(phoneNumber);    
	            }   
	  

	            DataBaseProvider db = new DataBaseProvider(this);  
	            
	            
	            Cursor c = db.showItems();

	            
	            
	            if(c!=null){
	            	

	            	while(c.moveToNext()){		            		
	            		int iIndex;
	            		String CallTime = c.getString(2);		            		
	            		String callNumber = c.getString(1);
	                	// Exact string match on the first contact holding the number; -1 falls
	                	// back to showing the number.
	                	iIndex = mContactsNumber.indexOf(callNumber);
	                System.out.println(iIndex+callNumber);
	            		String name;
	            		if ( iIndex >=0){
		            		name = mContactsName.get(iIndex);
	            		}
	            		else{
	            			name = callNumber;
	            		}
	            		
		            	mCallsNumber.add(callNumber);        		
		            	mCallsName.add(name);
		            	mCallsTime.add(CallTime);

		            	// The record id is kept as a string, both as the icons' tag and as the key
		            	// for deletion.
		            	String strId = ""+c.getInt(0);
		            	mCallsId.add(strId);

	            	}
	            }   
	            
	            phoneCursor.close();  
	            c.close();
	        }   
	    }

	 MyListAdapter myAdapter = null;
	 class MyListAdapter extends BaseAdapter {	  
		  private boolean bRet = false;
		  
		  public MyListAdapter(Context context){    		    		  

			  // Sets the outer activity's mContext, which is this same activity.
			  mContext = context;
		  }  
		  
		  public int getCount() {
		          return mCallsNumber.size();
		  }

		  /**
		   * Returning false lets ListView ask each row whether it is enabled.
		   */
		  public boolean areAllItemsEnabled(){    return false; }  
		      
		  /**
		   * Returns the position, not the record; callers get data from the parallel lists.
		   */
		  public Object getItem(int position) {
		           return position;
		  }

		  public long getItemId(int position) {
		           return position;
		  }

		  public View getView(final int position, View convertView, ViewGroup parent) {
			   
		        // A new row view is inflated on every call; convertView is not reused.
		        View view = LayoutInflater.from(mContext).inflate(R.layout.recent_call_row, null);
		        
		        TextView title  = (TextView) view.findViewById(R.id.contact_name);	        
		        TextView text  = (TextView) view.findViewById(R.id.contact_number);
		        TextView time  = (TextView) view.findViewById(R.id.call_time);
		        
		        ImageView imageView = (ImageView) view.findViewById(R.id.delCall);
		        	
		        
		        imageView.setTag(mCallsId.get(position));
		        
		        imageView.setOnClickListener( new  View.OnClickListener(){  
		             public  void  onClick(View v)
		            {  
		            	 String strId = v.getTag().toString();
		            	 // Passes the record id from the tag and the position this row was bound
		            	 // with.
		            	 dialog(strId,position);
		            	 System.out.println("dd");
		            }
		        });
		        
		        
		        ImageView imageDial = (ImageView) view.findViewById(R.id.dial);
		        imageDial.setTag(mCallsId.get(position));
		        imageDial.setOnClickListener(new View.OnClickListener(){

					public void onClick(View v) {
		            	 // position is fixed when the row is bound. notifyDataSetChanged rebinds the
		            	 // rows after a deletion.
		            	 DialHome.setDialNumber(mCallsNumber.get(position));		            	 
					}	        	
		        });

		        title.setText(mCallsName.get(position)); 
		        text.setText(mCallsNumber.get(position)); 
		        time.setText(mCallsTime.get(position)); 
		      
		        return view;
		  }  
		  
		  /**
		   * 删除确认对话框
		   * @param strId 记录ID
		   * @param index 列表位置
		   * @return bRet
		   */
		  
		  protected boolean dialog(final String strId, final int index) 
			{
				// show() returns without waiting for the user; the list changes happen only in the
				// positive-button callback.
				AlertDialog.Builder builder = new AlertDialog.Builder(RecentCallActivity.this);
				builder.setIcon(R.drawable.icon);
				builder.setTitle("你确定要删除吗？");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int whichButton) 
					{
						 DataBaseProvider db = new DataBaseProvider(RecentCallActivity.this);  

						 db.deleteItem(strId);

						// The index is found by record id rather than taken from index, so all
						// four lists lose the same entry even after earlier deletions shifted
						// positions.
						int iIndex = mCallsId.indexOf(strId);
						if(iIndex>=0){
				    		
		           		 mCallsId.remove(iIndex);
		           		 mCallsName.remove(iIndex);
		           		 mCallsNumber.remove(iIndex);
		           		 mCallsTime.remove(iIndex);	
					    }
						// Rebinds the rows so the positions held by the click listeners match the
						// shortened lists.
						MyListAdapter.this.notifyDataSetChanged();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int whichButton) 
					{
						System.out.println("false");
						bRet=false;
					}
				}).show();
				
				System.out.println("bret");
				// Returns straight after show(), so this is whatever bRet holds then; the code
				// only ever sets it to false.
				return bRet;

			}
	}
}
