/*
 * Runs the event home screen: a header showing weather and today's date, and one list that
 * switches among three tabs: recommended events, events fetched with the argument "1", and
 * categories. onCreateView looks up every view, then init wires the weather request, menu and
 * search buttons, tab listeners and scroll tracking. A tab click marks its icon and text in both
 * copies of the tab row through the four set helpers, then loads that tab's list. Event lists
 * arrive through callbacks and are applied only if currentButton still points at their tab, while
 * the category list is set at once. Tapping an event opens EventContentActivity with its AID, and
 * tapping a category opens AllEventActivity.
 */
package com.daldarex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldarex.R;
import com.daldarex.activity.AllEventActivity;
import com.daldarex.activity.EventContentActivity;
import com.daldarex.activity.HomeActivity;
import com.daldarex.activity.SearchActivity;
import com.daldarex.adapter.ClassifyAdapter;
import com.daldarex.adapter.EventAdapter;
import com.daldarex.bean.Classify;
import com.daldarex.bean.Event;
import com.daldarex.bean.Weather;
import com.daldarex.config.ImageLoadOptions;
import com.daldarex.inteface.GetListener;
import com.daldarex.inteface.GetWeatherListener;
import com.daldarex.manager.CommonManager;
import com.daldarex.manager.EventManager;
import com.daldarex.manager.UserManager;
import com.daldarex.view.FullyListView;
import com.daldarex.view.ObservableScrollView;
import com.daldarex.view.TopView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EventFragment extends Fragment {
    private static final String TAG = "EventFragment";
    private static final int LOAD_HOT_DATA_FINISH = 10;
    private static final int REFRESH_HOT_DATA_FINISH = 11;
    private static final int LOAD_NEAR_DATA_FINISH = 12;
    private static final int REFRESH_NEAR_DATA_FINISH = 13;

    private FullyListView mListView;
    private TopView topView;
    /**
     * Holds the list from the latest applied hot success; it is replaced by reference on each
     * success, never appended to.
     */
    private List<Event> eventList = new ArrayList<>();
    /**
     * Shared by the hot and near tabs; both click handlers read this field at tap time, so it must
     * match the adapter on screen.
     */
    private EventAdapter eventAdapter;
    private int page = 1;
    private HomeActivity.MyOnTouchListener myOnTouchListener;
    private RelativeLayout topLayout;
    private RelativeLayout classifyLayout;
    private RelativeLayout picLayout;
    private ImageButton imgBtn_menu, imgBtn_calendar;
    private TextView tv_city, tv_pm25,tv_date;
    private View mLayout;
    /**
     * Each tab exists twice, a plain copy and a _tab copy; both copies get the same listener and
     * are always set to the same state.
     */
    private RelativeLayout layout_hot, layout_near, layout_classify,layout_hot_tab, layout_near_tab, layout_classify_tab;
    private View mSearchlayout;
    private View btn_hot_line,btn_near_line,btn_classify_line,btn_hot_line_tab,btn_near_line_tab,btn_classify_line_tab;
    private ImageView iv_star, iv_near, iv_classify, iv_star_tab, iv_near_tab, iv_classify_tab;
    private TextView tv_hot, tv_near, tv_classify, tv_hot_tab, tv_near_tab, tv_classify_tab;
    /**
     * The view last marked chosen in each of four groups: plain icons, plain labels, _tab icons
     * and _tab labels. The hot, near and classify listeners compare currentButton against iv_star
     * or iv_near, so async results can tell whether their tab is still chosen.
     */
    private View currentButton,currentText,currentButtonTab,currentTextTab;
    private boolean mIsTitleHide = false;
    private boolean mIsAnim = false;
    private float lastX = 0, lastY = 0;

    private ObservableScrollView mScrollView=null;
    /**
     * Shown or hidden by the scroll listener in init depending on how far the content has
     * scrolled.
     */
    private LinearLayout mTabTop=null;
    private String uid;

    /**
     * Shows the hot underline in both rows and hides the other four, marks the hot icon and label
     * in both groups, then reloads the hot list. Marking must come first, because refreshHotData's
     * callback checks currentButton.
     */
    private View.OnClickListener hotListener=new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            btn_hot_line.setVisibility(View.VISIBLE);
            btn_hot_line_tab.setVisibility(View.VISIBLE);
            btn_near_line.setVisibility(View.GONE);
            btn_near_line_tab.setVisibility(View.GONE);
            btn_classify_line.setVisibility(View.GONE);
            btn_classify_line_tab.setVisibility(View.GONE);
            setButton(iv_star);
            setText(tv_hot);
            setButtonTab(iv_star_tab);
            setTextTab(tv_hot_tab);
            initHotList();
        }
    };
    /**
     * Same steps as hotListener for the near tab; setButton(iv_near) must run before initNearList
     * so its callback's currentButton check passes.
     */
    private View.OnClickListener nearListener=new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            btn_hot_line.setVisibility(View.GONE);
            btn_hot_line_tab.setVisibility(View.GONE);
            btn_near_line.setVisibility(View.VISIBLE);
            btn_near_line_tab.setVisibility(View.VISIBLE);
            btn_classify_line.setVisibility(View.GONE);
            btn_classify_line_tab.setVisibility(View.GONE);
            setButton(iv_near);
            setText(tv_near);
            setButtonTab(iv_near_tab);
            setTextTab(tv_near_tab);
            initNearList();
        }
    };
    /**
     * Same steps for the category tab; since the category list is set synchronously, any hot or
     * near reply still pending is dropped by its own currentButton check.
     */
    private View.OnClickListener classifyListener=new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            btn_hot_line.setVisibility(View.GONE);
            btn_hot_line_tab.setVisibility(View.GONE);
            btn_near_line.setVisibility(View.GONE);
            btn_near_line_tab.setVisibility(View.GONE);
            btn_classify_line.setVisibility(View.VISIBLE);
            btn_classify_line_tab.setVisibility(View.VISIBLE);
            setButton(iv_classify);
            setText(tv_classify);
            setButtonTab(iv_classify_tab);
            setTextTab(tv_classify_tab);
            initClassifyList();
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View baseView=inflater.inflate(R.layout.fragment_event,
                container, false);

        topLayout = (RelativeLayout)baseView.findViewById(R.id.topLayout);
        picLayout=(RelativeLayout)baseView.findViewById(R.id.picLayout);
        classifyLayout = (RelativeLayout)baseView.findViewById(R.id.classifyLayout);
        topView=(TopView)baseView.findViewById(R.id.topView);
        tv_city = (TextView)baseView.findViewById(R.id.tv_city);
        tv_pm25 = (TextView)baseView.findViewById(R.id.tv_pm25);
        mListView=(FullyListView)baseView.findViewById(R.id.listView);
        tv_date=(TextView)baseView.findViewById(R.id.tv_date);
        layout_hot=(RelativeLayout)baseView.findViewById(R.id.layout_hot);
        layout_near=(RelativeLayout)baseView.findViewById(R.id.layout_near);
        layout_classify=(RelativeLayout)baseView.findViewById(R.id.layout_classify);
        layout_hot_tab=(RelativeLayout)baseView.findViewById(R.id.layout_hot_tab);
        layout_near_tab=(RelativeLayout)baseView.findViewById(R.id.layout_near_tab);
        layout_classify_tab=(RelativeLayout)baseView.findViewById(R.id.layout_classify_tab);
        iv_star=(ImageView)baseView.findViewById(R.id.iv_star);
        iv_near=(ImageView)baseView.findViewById(R.id.iv_near);
        iv_classify=(ImageView)baseView.findViewById(R.id.iv_classify);
        iv_star_tab=(ImageView)baseView.findViewById(R.id.iv_star_tab);
        iv_near_tab=(ImageView)baseView.findViewById(R.id.iv_near_tab);
        iv_classify_tab=(ImageView)baseView.findViewById(R.id.iv_classify_tab);
        tv_hot=(TextView)baseView.findViewById(R.id.tv_hot);
        tv_near=(TextView)baseView.findViewById(R.id.tv_near);
        tv_classify=(TextView)baseView.findViewById(R.id.tv_classify);
        tv_hot_tab=(TextView)baseView.findViewById(R.id.tv_hot_tab);
        tv_near_tab=(TextView)baseView.findViewById(R.id.tv_near_tab);
        tv_classify_tab=(TextView)baseView.findViewById(R.id.tv_classify_tab);
        btn_hot_line=baseView.findViewById(R.id.btn_hot_line);
        btn_near_line=baseView.findViewById(R.id.btn_near_line);
        btn_classify_line=baseView.findViewById(R.id.btn_classify_line);
        btn_hot_line_tab=baseView.findViewById(R.id.btn_hot_line_tab);
        btn_near_line_tab=baseView.findViewById(R.id.btn_near_line_tab);
        btn_classify_line_tab=baseView.findViewById(R.id.btn_classify_line_tab);
        mScrollView=(ObservableScrollView)baseView.findViewById(R.id.scrollView);
        mTabTop=(LinearLayout)baseView.findViewById(R.id.id_tab_rl);

        // init uses almost every view found above, so it must stay after the lookups or its first
        // calls hit null fields.
        init();
        return baseView;
    }

    private void init(){

        // Null when no user is signed in; the getCommon call below is skipped in that case.
        uid= UserManager.getInstance(getActivity()).getCurrentUserId();
        CommonManager.getInstance(getActivity()).getWeather(new GetWeatherListener() {
            @Override
            public void onSuccess(Weather weather) {
                // A fixed city label followed by the current temperature exactly as the weather
                // object returns it.
                tv_city.setText("济南"+weather.getNowTemperature());
                tv_pm25.setText("PM2.5 "+weather.getPm25());
                // Loads the day weather image asynchronously; only when it completes does the
                // header background change, so a failed load leaves the previous background in
                // place.
                ImageLoader.getInstance().loadImage(weather.getDay_weather_url(), ImageLoadOptions.getOptions(), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        topLayout.setBackgroundDrawable(new BitmapDrawable(loadedImage));
                    }
                });
            }

            @Override
            public void onFailure(String info) {

            }
        });

        // getCommon needs a user id, so it runs only for a signed-in user.
        if(uid!=null)
             CommonManager.getInstance(getActivity()).getCommon(uid, getActivity());

        imgBtn_menu=(ImageButton)topView.getBtn_menu();
        imgBtn_menu.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                               // Assumes the host is HomeActivity; any other host would make this
                               // cast throw ClassCastException on the first menu tap.
                               HomeActivity homeActivity = (HomeActivity)getActivity();
                               homeActivity.toggle();
            }
        });
        topView.setVisibility(View.VISIBLE,View.GONE,View.VISIBLE,View.GONE,View.GONE,View.GONE);
        topView.setBack(R.color.bg_transparent);
        EditText edt_search=(EditText)topView.getSearchEdit();
        // The search field acts as a button: a click opens SearchActivity instead of being used
        // for typing here.
        edt_search.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                startActivity(new Intent().setClass(getActivity(), SearchActivity.class));
            }
        });
        // Sends a hot request before any tab is marked; the two performClick calls below each run
        // hotListener, so three hot requests go out. Each success applies only if currentButton is
        // iv_star by then, and the last one to arrive sets the list.
        initHotList();
        // Year/month/day followed by the short weekday name, formatted in the device's default
        // locale.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy/MM/dd E");
        Date date=new Date();
        tv_date.setText(sdf.format(date));
        layout_hot.setOnClickListener(hotListener);
        layout_near.setOnClickListener(nearListener);
        layout_classify.setOnClickListener(classifyListener);
        layout_hot_tab.setOnClickListener(hotListener);
        layout_near_tab.setOnClickListener(nearListener);
        layout_classify_tab.setOnClickListener(classifyListener);
        // Marks hot in both groups. The second call passes the same views again, so each setter
        // sees an equal id, re-enables nothing and just keeps the views disabled.
        layout_hot.performClick();
        layout_hot_tab.performClick();
        // Puts the scroll position back at the top of the content when the screen first opens.
        mScrollView.smoothScrollTo(0, 0);
        // Show the pinned tab bar once the content has scrolled past 190dp
        mScrollView.setOnScrollListener(new ObservableScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int x, int y, int oldX, int oldY) {
                // The threshold scales with density: at density 2.0 it is 380 px, so y = 380 shows
                // the bar and y = 379 hides it.
                if(y>=dpToPx(190)){
                    mTabTop.setVisibility(View.VISIBLE);
                }else{
                    mTabTop.setVisibility(View.GONE);
                }

            }
        });

    }

    public float pxToDp(float val) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, val,
                getResources().getDisplayMetrics());
    }

    /**
     * Multiplies val by the display density: 190 at density 1.5 gives 285 px.
     */
    public float dpToPx(float val) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, val,
                getResources().getDisplayMetrics());
    }

    /**
     * A disabled view marks the chosen tab. When hot is chosen and near is clicked, iv_star is
     * re-enabled and iv_near disabled. If the same view comes in twice, the id check skips
     * re-enabling, so it stays disabled.
     */
    private void setButton(View v){
        if (currentButton != null && currentButton.getId() != v.getId()) {
            currentButton.setEnabled(true);
        }
        v.setEnabled(false);
        currentButton = v;
    }
    /**
     * Same rule as setButton, tracked separately for the plain labels.
     */
    private void setText(View v){
        if (currentText != null && currentText.getId() != v.getId()) {
            currentText.setEnabled(true);
        }
        v.setEnabled(false);
        currentText = v;
    }
    /**
     * Same rule for the icons in the _tab copy of the row.
     */
    private void setButtonTab(View v){
        if (currentButtonTab != null && currentButtonTab.getId() != v.getId()) {
            currentButtonTab.setEnabled(true);
        }
        v.setEnabled(false);
        currentButtonTab = v;
    }
    /**
     * Same rule for the labels in the _tab copy of the row.
     */
    private void setTextTab(View v){
        if (currentTextTab != null && currentTextTab.getId() != v.getId()) {
            currentTextTab.setEnabled(true);
        }
        v.setEnabled(false);
        currentTextTab = v;
    }



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    /**
     * The click listener is replaced immediately, while the list still shows the previous adapter
     * until the hot reply arrives.
     */
    private void initHotList (){
        refreshHotData();
        // eventAdapter is read when an item is clicked, not when this listener is set. A click
        // therefore reads from whichever EventAdapter was set most recently; a tap on rows still
        // showing another list (the categories, until the hot answer comes) does nothing.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e(TAG, "click position:" + position);
                if (parent.getAdapter() != eventAdapter) return;
                Event event = (Event) eventAdapter.getItem(position);
                Intent intent = new Intent();
                // The receiving activity reads the event id under the key "AID".
                intent.putExtra("AID",event.getAid());
                intent.setClass(getActivity(), EventContentActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * On success this replaces eventList and builds a new adapter from the returned list, unless
     * another tab has been chosen meanwhile. On failure nothing changes, so whatever list is
     * showing stays.
     */
    public void refreshHotData() {
        EventManager.getInstance(getActivity()).getRecommendEvent(new GetListener() {
            @Override
            public void onSuccess(List<Event> objects) {
                // currentButton is set synchronously by the tab listener, so this compares against
                // the tab chosen when the reply arrives, not when it was requested.
                if (currentButton != iv_star) return;
                // The field now refers to the returned list object itself.
                eventList=objects;
                eventAdapter = new EventAdapter(getActivity(), eventList);
                mListView.setAdapter(eventAdapter);
            }

            @Override
            public void onFailure(String info) {

            }
        });
    }


    private List<Event> nearList=new ArrayList<>();
    private void initNearList (){
        // The list is swapped and the click handler replaced only on success, and only while the
        // near tab is still chosen. If the request fails, the previous adapter and its handler
        // stay, including the category handler.
        EventManager.getInstance(getActivity()).getEventList("1",new GetListener() {
            @Override
            public void onSuccess(List<Event> events) {
                // A reply that arrives after another tab was chosen is dropped here, leaving that
                // tab's list on screen.
                if (currentButton != iv_near) return;
                eventAdapter = new EventAdapter(getActivity(), events);
                mListView.setAdapter(eventAdapter);
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Log.e(TAG, "click position:" + position);
                        // Reads the eventAdapter field at tap time, which is the adapter set just
                        // above unless a later hot success has replaced it.
                        Event event = (Event) eventAdapter.getItem(position);
                        Intent intent = new Intent();
                        intent.putExtra("AID", event.getAid());
                        intent.setClass(getActivity(), EventContentActivity.class);
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void onFailure(String info) {

            }
        });
    }

    /**
     * Kept as a field so the click handler below can resolve a tapped position to its Classify
     * item.
     */
    private ClassifyAdapter classifyAdapter;
    private void initClassifyList (){
        // The category list is returned directly rather than through a callback, so the adapter
        // swap happens within this click.
        classifyAdapter = new ClassifyAdapter(getActivity(), EventManager.getInstance(getActivity()).getClassifyList());
        mListView.setAdapter(classifyAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Classify classify = (Classify) classifyAdapter.getItem(position);
                Intent intent = new Intent();
                intent.putExtra("CLASSIFY_ID",classify.getId());
                intent.putExtra("CLASSIFY_NAME",classify.getName());
                intent.setClass(getActivity(), AllEventActivity.class);
                // Request code 110 tags this launch so a result coming back from AllEventActivity
                // can be recognised.
                startActivityForResult(intent,110);
            }
        });
    }
}
