/*
 * Wraps the com.baidu.location client for this app. The constructor opts in to the privacy
 * agreement, creates a client on the application context and registers the inner receiver.
 * startLocation then asks for address details and starts positioning. Each fix that arrives is
 * filtered by type, and GPS, network and offline results have their latitude and longitude passed
 * to the application's sendLocation.
 */
package app.util;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.wellelor.lang.LangApplication;

public class LocationHelper {
    public LangApplication app;
    public LocationClient locationClient = null;
    public LocationReceiver locationListener = new LocationReceiver();

    public LocationHelper(LangApplication app) {
        this.app = app;
        try {
            // The privacy agreement is set before the client is constructed. If construction
            // throws, the exception is only printed and locationClient stays null, and
            // startLocation then fails with a NullPointerException.
            LocationClient.setAgreePrivacy(true);
            locationClient = new LocationClient(app);
            locationClient.registerLocationListener(locationListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startLocation() {
        LocationClientOption option = new LocationClientOption();
        // Asks for address details along with the coordinates; all other options keep their
        // defaults.
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    public class LocationReceiver extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // 此处的BDLocation为定位结果信息类，通过它的各种get方法可获取定位相关的全部结果
            // 以下只列举部分获取经纬度相关（常用）的结果信息

            int locType = location.getLocType();
            // Only GPS, network and offline fixes are forwarded; every other location type is
            // dropped without notice.
            if (locType != BDLocation.TypeGpsLocation && locType != BDLocation.TypeNetWorkLocation
                    && locType != BDLocation.TypeOffLineLocation) {
                return;
            }

            // 获取纬度信息
            double latitude = location.getLatitude();

            // 获取经度信息
            double longitude = location.getLongitude();

            app.sendLocation(latitude, longitude);


        }

    }
}
