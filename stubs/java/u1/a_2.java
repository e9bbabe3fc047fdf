// Stand-in for EasySocket's HeartManager (u1.a_2) with its HeartbeatListener (u1.a_2.b_2); o1.b_2 runs the beat.
package u1;

import com.easysocket.entity.OriginReadData;

public class a_2 {

    public interface b_2 {
        /**
         * Whether a frame from the server counts as its heartbeat.
         */
        boolean a(OriginReadData data);
    }
}
