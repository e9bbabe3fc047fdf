/*
 * Base for socket listeners that register with a SessionDispatcher and can move from one
 * dispatcher to another. attach first leaves the current dispatcher, then registers with the new
 * one, and detach marks the session detached and unregisters it.
 */
package app.socket;

import dispatch.Attachable;
import dispatch.SessionDispatcher;
import dispatch.SocketListener;

import com.easysocket.entity.OriginReadData;

import connection.ConnectionInfo;

public abstract class SocketSession extends SocketListener implements Attachable {

    public SessionDispatcher pipeline;
    public boolean detached;

    @Override
    public void onRead(ConnectionInfo data,OriginReadData originReadData) {

    }

    @Override
    public synchronized void detach() {
        detached=true;
        //如果数据通道不为空
        if (null!=pipeline)
            //从数据通道移除该SocketSession
            pipeline.unregister(this);
    }

    @Override
    public synchronized void attach(SessionDispatcher pipeline) {
        // Only an attached session is unregistered here, so a session that is already detached is
        // not removed from its old dispatcher a second time.
        if (!detached)
            detach();
        detached=false;
        this.pipeline=pipeline;
        //讲该SocketSession添加到数据通道
        pipeline.register(this);
    }

    public abstract boolean isReadable();
}
