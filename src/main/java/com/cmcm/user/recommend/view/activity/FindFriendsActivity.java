/*
 * Shows a paged list of recommended friends that loads more when the user pulls up. onCreate binds
 * the list to an adapter backed by friendList and requests the first page through loadFriendsPage.
 * That method asks RecommendPresenter for the current page and, on the main thread, appends
 * entries that are neither already followed nor already seen, tracking each one by uid in
 * friendMap. The response also advances page and hasMore, and hasMore decides whether a later
 * pull-up sends another request. Follow changes arriving over EventBus update the matching entry,
 * onStop hands friendData to the presenter as a weak reference, and onDestroy reports the item
 * count.
 */
package com.cmcm.user.recommend.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.run.MainThreadHandler;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.live.R;
import com.cmcm.user.adapter.FollowItemValue;
import com.cmcm.user.login.view.ui.ActCustomTitleLayout;
import com.cmcm.user.login.view.ui.ActCustomTitleLayout.OnComponentClicked;
import com.cmcm.user.recommend.presenter.BO.RecFriendBO;
import com.cmcm.user.recommend.presenter.BO.RecFriendData;
import com.cmcm.user.recommend.presenter.RecommendPresenter;
import com.cmcm.user.recommend.view.adapter.FriendAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 查找朋友页面
 *
 */
public class FindFriendsActivity extends BaseActivity implements OnClickListener{
    
	
    private ActCustomTitleLayout titleLayout = null;    
    PullToRefreshListView refreshListView = null;    
    /**
     * Holds the response's tag, info and page; its friends field is pointed at friendList in
     * onCreate, so it always sees the entries appended there.
     */
    private RecFriendData friendData = new RecFriendData();   
    private List<RecFriendBO> friendList = new ArrayList<RecFriendBO>();
    /**
     * Maps uid to the same entry objects stored in friendList; it is used to drop duplicates
     * across pages and to find entries for follow events.
     */
    private Map<String, RecFriendBO> friendMap = new HashMap<String, RecFriendBO>();   
    private FriendAdapter friendAdapter = null;  
    /**
     * Next page number to request, starting at 1; loadFriendsPage either increments it or
     * overwrites it with the server's page value.
     */
    private int page = 1;   
    /**
     * Changes only when a response carries both moreFlag and total; once false, pull-up just stops
     * the refresh indicator.
     */
    boolean hasMore = true;
    
    public static  class PageFrom extends BasePageFrom{};
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_friends);
		readPageFromIntent();

		titleLayout = (ActCustomTitleLayout) findViewById(R.id.layout_title);
		titleLayout.withTitleBack().withTitleText()
				.setTitleText(getString(R.string.recommendations));
		titleLayout.setOnComponentClicked(new OnComponentClicked() {
			@Override
			public void onComponentSelected(byte compId) {
				switch (compId) {
				// Only component id 2 is handled, closing the screen; other ids are ignored.
				case 2:
					finishWithTransition();					
					break;
				}
			}
		});
		
		
        //find friendlist
        refreshListView = (PullToRefreshListView) findViewById( R.id.pull_to_refresh_friend_list );    
        // Only pulling from the end is enabled, so the empty onPullDownToRefresh is never the path
        // for loading data.
        refreshListView.setMode( Mode.PULL_FROM_END );
        
        refreshListView.setOnRefreshListener( new OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if( hasMore ){	
					loadFriendsPage();
				}else{
					// With nothing more to load, the indicator must still be stopped, here after a
					// 500 ms delay.
					MainThreadHandler.postDelayed( new Runnable() {
						
						@Override
						public void run() {
							refreshListView.onRefreshComplete();
						}
					}, 500);				
				}
			}
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
        
        refreshListView.setOnLastItemVisibleListener( new OnLastItemVisibleListener(){

			@Override
			public void onLastItemVisible() {
			}}
        );
        
        refreshListView.setOnScrollListener( new OnScrollListener(){
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}});
                
        //recfriend list
        friendData.friends = friendList;       
        // The adapter reads friendList directly, so every append must be followed by
        // notifyDataSetChanged on the main thread.
        friendAdapter = new FriendAdapter( friendList, FindFriendsActivity.this );        
        refreshListView.setAdapter(friendAdapter);	
       
        loadFriendsPage();



        // The check avoids registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
    }
    
    
    @Override
	protected void onRestart() {
		super.onRestart();
	}
	
	
	@Override
	public void onStart() {
		super.onStart();
	}	
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	
	@Override
	public void onStop() {
		super.onStop();
        
        // save data for backup
        if (friendList.size() != 0) {
        	RecommendPresenter presenter = RecommendPresenter.getInstance();
        	RecFriendData data = friendData;
        	if (data == null || !(data instanceof RecFriendData)) {
        		throw new IllegalArgumentException("illegal argument");
        	}
        	// A weak reference does not keep friendData alive once nothing else holds it.
        	presenter.cachedFriendData = new WeakReference<>(data);
        }
	}
	
	 
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
        // Stays 0 if the adapter was never created.
        int  kid = 0;
        if (friendAdapter != null ) {
			kid = friendAdapter.getCount();
		}
        BaseTracer tracer = new BaseTracerImpl("kewl_recommend_list_sh");
        tracer.put( "kid", kid );
        tracer.put( "source", (short)pageFrom ).report();
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
    

    private static final String className = FindFriendsActivity.class.getCanonicalName();

    @Override
    public void onClick(View view) {

    }

     
    /**
     * Runs on the main thread; a null event or a uid not shown in this list is ignored.
     */
    public void onEventMainThread( final FollowItemValue followItemValue ) {
		if (followItemValue != null && friendMap.containsKey( followItemValue.uid ) ) {

			RecFriendBO  recFriendBO = friendMap.get(followItemValue.uid);
			recFriendBO.followed = followItemValue.followed;
			friendAdapter.notifyDataSetChanged();
             	
		}
	}
	

    
    final void  loadFriendsPage() {    	
    	
    	String  uuid;   	    	
    	uuid = "recommend";    	
    	RecommendPresenter.getInstance().requestFriends(uuid, page, new AsyncActionCallback() {
			
			@Override
			public void onResult(int errcode, Object data) {
				
				// Only errcode 1 counts as success; any other code, or data that is not a
				// RecFriendData, just stops the indicator after 500 ms.
				if (errcode == 1) {
					
					if ( data != null && data instanceof RecFriendData) {

						 final RecFriendData  descdata = (RecFriendData)data;
						 final List<RecFriendBO> friendArrayList = descdata.friends;
						 // If moreFlag or total is empty, page is taken from the response and
						 // hasMore is left as is; otherwise, for example, moreFlag "1" on page 1
						 // gives hasMore true and page 2, while moreFlag "0" gives hasMore false
						 // but still moves page to 2.
						 if ( TextUtils.isEmpty( descdata.moreFlag ) || TextUtils.isEmpty( descdata.total ) ) {

							 page = Integer.parseInt( descdata.page );

						 }else {

							 hasMore = descdata.moreFlag.equals("1");
							 ++page;
						 }

						 // page and hasMore are updated on the callback's thread, but list and
						 // view changes are posted to the main thread.
						 MainThreadHandler.post( new Runnable() {
							
							@Override
							public void run() {
								friendData.tag = descdata.tag;
								friendData.info = descdata.info;
								// Stores the already advanced page number as a string.
								friendData.page = page + "";
		 						// no more data
								if (friendArrayList == null || friendArrayList.size() == 0 ) {
									
									MainThreadHandler.postDelayed( new Runnable() {
										
										@Override
										public void run() {
											refreshListView.onRefreshComplete();
										}
									}, 500);				
								} else {			  	    							
                                    // remove followed recFriend
									for (int i = 0; i < friendArrayList.size(); i++) {
										// Skips entries marked followed and uids already present;
										// for example, a page of A (followed), B and B adds only
										// one B.
										if (friendArrayList.get(i).followed || friendMap.containsKey(friendArrayList.get(i).uid)) {
											continue;
										}
										friendList.add(friendArrayList.get(i));
										friendMap.put(friendArrayList.get(i).uid, friendArrayList.get(i) );
									}
			  	    					
									friendAdapter.notifyDataSetChanged();
		  	    				    // When entries arrive the indicator stops at once; the
		  	    				    // empty-page case above waits 500 ms.
		  	    				    refreshListView.onRefreshComplete();	                		
								}
							}
						});
 						
					} else {	
						
						MainThreadHandler.postDelayed( new Runnable() {
							
							@Override
							public void run() {
								refreshListView.onRefreshComplete();
							}
						}, 500);				
					}					
						
				} else {	
					
					MainThreadHandler.postDelayed( new Runnable() {
						
						@Override
						public void run() {
							refreshListView.onRefreshComplete();
						}
					}, 500);				
				}								
			}
		} );	
    }	
    
}
