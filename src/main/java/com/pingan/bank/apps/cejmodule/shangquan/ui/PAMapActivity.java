/*
 * Shows a shop's address on a map by geocoding the "AddressInfo" Intent extra and marking the
 * result. onCreateEqually builds the shared map manager and an MKSearch, issues the geocode
 * request, then sets the layout and creates the map view, popups and location client. The search
 * result comes back through SearchListener.onGetAddrResult, which hands the point to addPOIToMap
 * to add a marker overlay, centre the map and redraw it. A location listener copies device fixes
 * into locData. The address popup is also published through the static MyLocationMapView.pop, and
 * onDestroy releases the location client, the search and that static reference before destroying
 * the map view.
 */
package com.pingan.bank.apps.cejmodule.shangquan.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PABaseActivity;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.util.LogTool;
import com.pingan.bank.apps.loan.application.BridgingEngine;

public class PAMapActivity extends PABaseActivity implements View.OnClickListener {
    /**
     * Assigned in initMap from R.id.bmapView; the popup overlays, the geocode marker and the
     * lifecycle forwarding below all go through it.
     */
    MyLocationMapView mMapView;
    LocationClient mLocClient;
    private MapController mMapController = null;
    
    /**
     * Holds the latest fix from MyLocationListener. initLocation creates it before registering the
     * listener, so the callback never writes into null.
     */
    LocationData locData = null;
    public MyLocationListener myListener = new MyLocationListener();
    boolean isLocationGot = false;

    LocationOverlay myLocationOverlay = null;

    // 弹出泡泡图层
    private PopupOverlay pop = null;
    private TextView popupText = null;
    private View viewCache = null;

    private PopupOverlay poiPop = null;
    /**
     * Only poiPop uses this listener, because createPaopao declares its own local listener of the
     * same name. A tap on a popup here just logs its index.
     */
    PopupClickListener popListener = new PopupClickListener() {
        @Override
        public void onClickedPopup(int index) {
            LogTool.v("TEST", "---onClickedPopup---" + index);
        }
    };
    private MKSearch mkSearch;
    
    /**
     * Read before initBMapManager runs, because that method passes it straight to geocode.
     */
    private String wholeAddress;

    @Override
    protected void onCreateEqually(Bundle savedInstanceState) throws BaseException {
        super.onCreateEqually(savedInstanceState);
        wholeAddress = getIntent().getStringExtra("AddressInfo");
        // The shared map manager and the geocode request are set up before setCustomContentView
        // inflates the layout that holds the map view.
        initBMapManager();
        setCustomTitle("店铺位置");
        invisbleRightTitle();
        setCustomContentView(R.layout.ce_ui_map);
        initViews();
        initMap();
        initLocation();
        initPOIView();
    }

    /**
     * 构造地图管理类
     */
    private void initBMapManager() {
        // The manager lives on the BridgingEngine singleton and is built once from the application
        // context. Later instances of this activity reuse it rather than creating another.
        BridgingEngine app = BridgingEngine.getBE();
        if (app.mBMapManager == null) {
            app.mBMapManager = new BMapManager(getApplicationContext());
            app.mBMapManager.init(new BridgingEngine.MyGeneralListener());
        }
        // Each activity makes its own MKSearch, and onDestroy destroys it. The geocode result
        // arrives later through SearchListener.onGetAddrResult, not as a return value.
        mkSearch = new MKSearch();
        mkSearch.init(app.mBMapManager, new SearchListener());
        mkSearch.geocode(wholeAddress, null);
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        mMapView = (MyLocationMapView) findViewById(R.id.bmapView);
        mMapController = mMapView.getController();
        // Level 14 is the starting zoom. addPOIToMap later only animates to the point, so this
        // zoom is kept.
        mMapController.setZoom(14);
        mMapController.enableClick(true);
        mMapView.setBuiltInZoomControls(true);
        createPaopao();
    }

    /**
     * 初始化
     */
    private void initLocation() {
        mLocClient = new LocationClient(this);
        locData = new LocationData();
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // The scan span is in milliseconds, so 1000 asks for a new fix about once a second. The
        // "bd09ll" coordinate type matches the points the map works in.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
    }

    @Override
    protected void onResumeEqually() throws BaseException {
        super.onResumeEqually();
        mMapView.onResume();
    }

    @Override
    public void onPauseEqually() throws BaseException {
        super.onPauseEqually();
        mMapView.onPause();
    }

    @Override
    public void onDestroyEqually() throws BaseException {
        mMapView.destroy();
        super.onDestroyEqually();
    }
    /**
     * Only non-null fixes are copied into locData; a null location leaves the previous coordinates
     * in place.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                locData.latitude = location.getLatitude();
                locData.longitude = location.getLongitude();
            }
        }

        @Override
        public void onReceivePoi(BDLocation poiLocation) {
        }

    }

    /**
     * 继承MyLocationOverlay重写dispatchTap实现点击处理
     *
     */
    public class LocationOverlay extends MyLocationOverlay {

        public LocationOverlay(MapView mapView) {
            super(mapView);
        }

        /**
         * Returning true marks a tap on the location marker as handled without doing anything
         * else.
         */
        @Override
        protected boolean dispatchTap() {
            return true;
        }

    }

    /**
     * Must run after mMapView is assigned, because the PopupOverlay is bound to it; initMap calls
     * this last for that reason. The overlay is stored both in pop and in the static
     * MyLocationMapView.pop.
     */
    public void createPaopao() {
        viewCache = getLayoutInflater().inflate(R.layout.ce_ui_map_popup, null);
        popupText = (TextView) viewCache.findViewById(R.id.textcache);

        PopupClickListener popListener = new PopupClickListener() {
            @Override
            public void onClickedPopup(int index) {
                LogTool.v("click", "clickapoapo");
            }
        };
        pop = new PopupOverlay(mMapView, popListener);
        MyLocationMapView.pop = pop;
    }

    /**
     * 修改位置图标
     *
     * @param marker
     */
    public void modifyLocationOverlayIcon(Drawable marker) {
        myLocationOverlay.setMarker(marker);
        // 修改图层，需要刷新MapView生效
        mMapView.refresh();
    }

    private void initViews() {
        findViewById(R.id.request_current_location).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }
    
    private View poiView;
    
    /**
     * Needs mMapView from initMap. poiView is inflated here so that MyPOIOverlay.onTap can write
     * into it later.
     */
    private void initPOIView(){
        poiPop = new PopupOverlay(mMapView,popListener);
        poiView = LayoutInflater.from(PAMapActivity.this).inflate(R.layout.ce_ui_poi_popup, null);
    }
    
    /**
     * Each call creates a new MyPOIOverlay holding one item and adds it to the map's overlays.
     * Earlier overlays stay in the list, and myPOIOverlay refers only to the latest one. The same
     * drawable serves as the overlay's default marker and as the item's marker.
     */
    private void addPOIToMap(GeoPoint point){
        OverlayItem overlayItem = new OverlayItem(point, "Hello", "content");
        myPOIOverlay = new MyPOIOverlay(getResources().getDrawable(R.drawable.ce_pa_wodeshangquan_guangshangchang_myshoplocation), mMapView);
        overlayItem.setMarker(getResources().getDrawable(R.drawable.ce_pa_wodeshangquan_guangshangchang_myshoplocation));
        myPOIOverlay.addItem(overlayItem);
        mMapView.getOverlays().add(myPOIOverlay);
        // Centres the map on the geocoded point, and refresh() redraws it so the new overlay
        // appears.
        mMapView.getController().animateTo(point);
        mMapView.refresh();
    }
    
    private void addPOIToViewByAddress(String address){
        
    }
    
    MyPOIOverlay myPOIOverlay;
    
    /**
     * Tapping an item writes its snippet (the "content" set in addPOIToMap) into poiView's
     * R.id.poi_detail. Returning true consumes the tap.
     */
    public class MyPOIOverlay extends ItemizedOverlay<OverlayItem>{

        public MyPOIOverlay(Drawable marker, MapView mapView) {
            super(marker, mapView);
        }
        
        @Override
        protected boolean onTap(int index){
            OverlayItem item = getItem(index);
            TextView poiDetailTextView = (TextView) poiView.findViewById(R.id.poi_detail);
            poiDetailTextView.setText(item.getSnippet());
            return true;
        }
    
    
    }
    
    /**
     * Only the address callback does any work; the route, bus, POI, share and suggestion callbacks
     * are empty.
     */
    private class SearchListener implements MKSearchListener{

        @Override
        public void onGetAddrResult(MKAddrInfo locationResult, int error) {
            // A null result leaves the map without a marker. The error parameter is not
            // examined.
            if (locationResult != null) {
                addPOIToMap(locationResult.geoPt);
            }
        }

        @Override
        public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
            
        }

        @Override
        public void onGetDrivingRouteResult(MKDrivingRouteResult arg0, int arg1) {
            
        }

        @Override
        public void onGetPoiDetailSearchResult(int arg0, int arg1) {
            
        }

        @Override
        public void onGetPoiResult(MKPoiResult arg0, int arg1, int arg2) {
            
        }

        @Override
        public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1, int arg2) {
            
        }

        @Override
        public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {
            
        }

        @Override
        public void onGetTransitRouteResult(MKTransitRouteResult arg0, int arg1) {
            
        }

        @Override
        public void onGetWalkingRouteResult(MKWalkingRouteResult arg0, int arg1) {
            
        }
        
        
    }

    /**
     * The map view's state is saved and restored alongside the activity's own state across
     * recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mMapView.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (mLocClient != null) {
            mLocClient.unRegisterLocationListener(myListener);
            mLocClient.stop();
            mLocClient = null;
        }

        if (mkSearch != null) {
            mkSearch.destory();
            mkSearch = null;
        }

        // Another instance of this activity may have replaced the static reference with its own
        // popup. Comparing first means only a reference still pointing at this activity's popup is
        // cleared.
        if (MyLocationMapView.pop == pop) {
            MyLocationMapView.pop = null;
        }

        mMapView.destroy();
        super.onDestroy();
    }

}
