/*
 * Contract for objects that can be bound to and released from a SessionDispatcher.
 */
package dispatch;

public interface Attachable {

    void attach(SessionDispatcher dispatcher);

    void detach();
}
