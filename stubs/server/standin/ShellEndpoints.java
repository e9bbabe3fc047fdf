// Stands in for the AppApi endpoints of the app's shell: login, menu, update check, shop settings and permissions.
package standin;

import standin.AppApiData.MenuItem;
import standin.AppApiData.User;
import standin.AppApiServer.Reply;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShellEndpoints {

    public static void register(final AppApiServer server) {
        final AppApiData data = server.data;

        server.register("Login", call -> {
            List<User> found = new ArrayList<>();
            for (User user : data.users) {
                if (user.Phone.equals(call.get("Phone")) && user.Passwd.equals(call.get("Passwd"))) {
                    found.add(user);
                }
            }
            if (found.isEmpty()) {
                return Reply.fail("手机号或密码错误");
            }
            if (found.size() == 1) {
                return Reply.ok(userInfo(data, found.get(0)), "登录成功");
            }
            List<Map<String, Object>> accounts = new ArrayList<>();
            for (User user : found) {
                Map<String, Object> account = new HashMap<>();
                account.put("UserId", user.UserId);
                account.put("ShopName", user.shop.ShopName);
                account.put("CloudId", user.shop.CloudId);
                accounts.add(account);
            }
            return new Reply(2, accounts, "请选择门店");
        });

        server.register("SelectLogin", call -> {
            User user = data.user(call.get("UserId"), call.getInt("CloudId", 0));
            if (user == null || !user.Passwd.equals(call.get("Passwd"))) {
                return Reply.fail("账号或密码错误");
            }
            return Reply.ok(userInfo(data, user), "登录成功");
        });

        server.register("GetH5LoginInfo", (shop, call) -> {
            Map<String, Object> info = new HashMap<>();
            info.put("Mode", 1);
            info.put("UserId", call.user.UserId);
            info.put("Phone", call.user.Phone);
            info.put("CloudUser", shop.CloudUser);
            info.put("Passwd", call.user.Passwd);
            return Reply.ok(info);
        });

        server.register("GetAppMenu", (shop, call) -> {
            int parent = call.getInt("Id", 0);
            List<MenuItem> items = new ArrayList<>();
            for (MenuItem item : data.menu) {
                if (item.PId == parent) {
                    items.add(item);
                }
            }
            return Reply.ok(items);
        });

        server.register("GetAppUpdateInfo", call -> {
            if (call.getInt("Mode", 0) != 2) {
                return Reply.fail("不支持的平台");
            }
            Map<String, Object> info = new HashMap<>();
            info.put("Version", data.version.Version);
            info.put("Description", data.version.Description);
            info.put("ForceUpdate", data.version.ForceUpdate);
            info.put("AndroidUrl", server.putFile(AppApiData.APK_PATH, data.version.apk));
            return Reply.ok(info);
        });

        server.register("GetMemberType", (shop, call) -> Reply.ok(shop.memberTypes));

        server.register("GetPayment", (shop, call) -> Reply.ok(shop.payments));

        server.register("GetBell", (shop, call) -> Reply.ok(shop.bellWays));

        server.register("GetSystemSetting", (shop, call) -> {
            String value = shop.settings.get(call.get("KeyName"));
            return value == null ? Reply.fail("没有该设置: " + call.get("KeyName")) : Reply.ok(value);
        });

        server.register("GetPermission", (shop, call) -> {
            String code = call.get("Code");
            return call.user.permissions.contains(code) ? Reply.ok(code) : Reply.fail("无权限");
        });

        server.register("GetAppMessageAddress", (shop, call) -> {
            String address = server.getMessageAddress();
            return address == null ? Reply.fail("聊天服务未启动") : Reply.ok(address);
        });
    }

    private static Map<String, Object> userInfo(AppApiData data, User user) {
        Map<String, Object> info = new HashMap<>();
        info.put("UserId", user.UserId);
        info.put("ShopName", user.shop.ShopName);
        info.put("CloudUser", user.shop.CloudUser);
        info.put("Phone", user.Phone);
        info.put("Token", data.login(user));
        return info;
    }
}
