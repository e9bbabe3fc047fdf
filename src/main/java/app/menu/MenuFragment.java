/*
 * Shows an online menu as rows of icons and names, and fetches H5 login data. Once the view
 * exists, refresh posts two requests. The menu reply replaces menuItems and rebuilds the rows, and
 * the login reply is turned into a query string and saved in preferences. Each menu callback
 * messages DismissHandler to close any loading dialog, then switches whether the refresh button or
 * the scroll view is visible. The view fields and the handler must be set before these callbacks
 * run, since they use them directly.
 */
package app.menu;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import callback.ResponseCallback;

import com.wellelor.lang.LangApplication;
import com.wellelor.lang.LoadingDialog;
import com.wellelor.lang.R;
import com.wellelor.lang.beans.H5LoginInfo;
import com.wellelor.lang.beans.OnlineMenuBean;

import http.HttpClient;

import app.util.MenuNavigator;
import app.util.PrefsUtils;
import app.util.ToastUtils;

import com.bumptech.glide.Glide;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class MenuFragment extends Fragment {

    public LinearLayout container;
    public Button refreshButton;
    public ArrayList<OnlineMenuBean> menuItems = new ArrayList<>();
    /**
     * Created in onActivityCreated; both menu callbacks send it a message.
     */
    public DismissHandler handler = null;
    /**
     * Closed and cleared by DismissHandler when a menu reply arrives.
     */
    public LoadingDialog dialog = null;
    public  LangApplication app = null;
    public ScrollView scrollView;

    /**
     * Holds the fragment weakly so a pending message does not keep it alive; any message, whatever
     * its what, dismisses the dialog once and clears the field.
     */
    public static class DismissHandler extends Handler {
        public WeakReference<MenuFragment> fragmentRef = null;
        public DismissHandler(MenuFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            MenuFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            if (fragment.dialog != null) {
                fragment.dialog.dismiss();
                fragment.dialog = null;
            }
        }
    }

    /**
     * Also bound to the refresh button, so each tap sends both requests again.
     */
    public void refresh() {
        loadMenu();
        loadLoginInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_me, null);
        // Inflated without a parent; onViewCreated then looks up the child views.
        return view;
    }

    /**
     * URL-encodes String.valueOf(value) as UTF-8, so a null field becomes the text null and a
     * space becomes +. The catch falls back to the raw text, though Java always supports UTF-8.
     */
    private static String encodeParam(Object value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    public final void loadLoginInfo() {
        // The login request is sent with no parameters.
        HashMap<String, Object> params = new HashMap<>();
        HttpClient.post(getActivity(), "http://api.example/AppApi/Api/GetH5LoginInfo", params,
                new ResponseCallback<H5LoginInfo>(getActivity()) {
                    @Override
                    public void onSuccess(H5LoginInfo h5LoginInfo, int code, String message) {
                        // A null body is ignored, and onFailure does nothing, so in both cases the
                        // saved values stay as they were.
                        if (h5LoginInfo != null) {
                            StringBuilder dataBuilder = new StringBuilder();
                            dataBuilder.append("https://portal.example/MLm/App/AppToH5?");
                            dataBuilder.append("Mode=" + encodeParam(h5LoginInfo.Mode));
                            dataBuilder.append("&UserId=" + encodeParam(h5LoginInfo.UserId));
                            dataBuilder.append("&Passwd=" + encodeParam(h5LoginInfo.Passwd));
                            dataBuilder.append("&CloudUser=" + encodeParam(h5LoginInfo.CloudUser));
                            dataBuilder.append("&Phone=" + encodeParam(h5LoginInfo.Phone));
                            // Url is left empty at the end of the query string.
                            dataBuilder.append("&Url=");
                            // Saves nothing once the fragment is detached; otherwise the bean and
                            // the built string both go in the h5LoginInfo preferences under
                            // data_json and data_builder_url.
                            if (MenuFragment.this.getActivity() != null) {
                                PrefsUtils.putValue(MenuFragment.this.getActivity(), "h5LoginInfo", "data_json", h5LoginInfo);
                                PrefsUtils.putValue(MenuFragment.this.getActivity(), "h5LoginInfo", "data_builder_url", dataBuilder.toString());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, int code, String message) {
                    }
                });
    }

    /**
     * 加载菜单
     */
    public final void loadMenu() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("TypeId", 0);
        params.put("Id", 54);
        HttpClient.post(getActivity(), "http://api.example/AppApi/Api/GetAppMenu", params,
                new ResponseCallback<ArrayList<OnlineMenuBean>>(getActivity()) {
                    @Override
                    public void onFailure(Throwable error, int code, String message) {
                        // Every reply, success or failure, dismisses the loading dialog through
                        // the handler.
                        handler.sendEmptyMessage(0);
                        if (MenuFragment.this.getActivity() != null) {
                            // The toast needs an attached activity and shows the message text from
                            // the callback.
                            ToastUtils.show(MenuFragment.this.getActivity(), message);
                        }
                        // On failure the refresh button is shown and the menu is hidden.
                        refreshButton.setVisibility(View.VISIBLE);
                        scrollView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(ArrayList<OnlineMenuBean> onlineMenuBean, int code,
                                          String message) {
                        handler.sendEmptyMessage(0);
                        // A null list keeps the old items and rows, yet the menu is still shown.
                        // Rows are rebuilt only while the fragment is attached, since inflation
                        // and Glide need the activity.
                        if (onlineMenuBean != null) {
                            if (MenuFragment.this.getActivity() != null) {
                                menuItems.clear();
                                menuItems.addAll(onlineMenuBean);
                                buildMenuViews();
                            }
                        }
                        refreshButton.setVisibility(View.GONE);
                        scrollView.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Rebuilds from scratch: clears the container, then inflates one row per menuItems entry, in
     * list order.
     */
    public final void buildMenuViews() {
        container.removeAllViews();
        for (int i = 0; i < menuItems.size(); i++) {
            View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_me, null);
            ImageView icon = (ImageView) itemView.findViewById(R.id.mIvIcon);
            TextView name = (TextView) itemView.findViewById(R.id.mTvName);
            // Disk caching is off for icons, so they are not kept on disk between rebuilds.
            Glide.with(getActivity())
                    .load(menuItems.get(i).ImageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(icon);
            name.setText(menuItems.get(i).Name);
            // The bean is stored as the row tag and read back on click, so the listener does not
            // depend on the loop index.
            itemView.setTag(menuItems.get(i));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OnlineMenuBean menuBean = (OnlineMenuBean) v.getTag();
                    MenuNavigator.onMenuClick(getActivity(), menuBean);
                }
            });
            container.addView(itemView);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().setTitle("我的");
        // onViewCreated runs before this and has already sent the requests, so the menu callbacks
        // expect the handler to be set by the time a reply arrives.
        handler = new DismissHandler(this);
        app = (LangApplication) getActivity().getApplication();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up before refresh because the menu callbacks change their contents and
        // visibility.
        container = (LinearLayout) view.findViewById(R.id.mLlCashierContent);
        refreshButton = (Button) view.findViewById(R.id.bt_refresh);
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        refresh();
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
    }

}
