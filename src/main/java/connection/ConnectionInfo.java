/*
 * Empty type with no fields or methods; SocketListener.onRead takes it as a parameter.
 */
package connection;

public class ConnectionInfo {
}
