/*
 * A Gson TypeToken that captures LoadMemberBean for parsing and keeps the MemberCallback that
 * created it as a public field.
 */
package com.wellelor.lang;

import com.wellelor.lang.beans.LoadMemberBean;
import com.google.gson.reflect.TypeToken;

public class LoadMemberBeanToken extends TypeToken<LoadMemberBean> {
    public final MemberCallback callback;

    public LoadMemberBeanToken(MemberCallback callback) {
        this.callback = callback;
    }
}
