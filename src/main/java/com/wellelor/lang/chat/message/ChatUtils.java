/*
 * Static helpers that name, address and fill per-conversation tables behind the app's chat content
 * provider.
 */
package com.wellelor.lang.chat.message;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.wellelor.lang.Utils;

public class ChatUtils {
    public static void insert(Context context,Uri uri,String name,String message,String mode){
        ContentValues values=new ContentValues();
        // TIME holds epoch milliseconds as a string, taken when the row is inserted.
        long time=System.currentTimeMillis();
        values.put("TIME",String.valueOf(time));
        values.put("NAME",name);
        values.put("CONTENT",message);
        values.put("MODE",mode);
        context.getContentResolver().insert(uri, values);
    }

    /**
     * The name is Lang_, then the region passed through Utils.getPinYinall, an underscore, and
     * user unchanged.
     */
    public static String getDataTableName(String region,String user){
        return "Lang_"+ Utils.getPinYinall(region)+"_"+user;
    }
    public static Uri getDataTableUri(String dataTableName){
        return Uri.parse("content://com.wellelor.lang.ChatDataProvider/"+dataTableName);
    }
}
