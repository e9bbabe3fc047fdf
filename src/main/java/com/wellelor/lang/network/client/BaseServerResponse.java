/*
 * Serializable holder for one server reply: a message text, an untyped payload and an integer
 * state code.
 */
package com.wellelor.lang.network.client;

import java.io.Serializable;

public class BaseServerResponse implements Serializable {
    public static final long serialVersionUID = 2561159070460523099L;
    public String Msg;
    public Object Data;
    public int State;
}
