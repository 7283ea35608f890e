/* Part of the server replacement (see StubServer): the endpoints of the app's home part. */
package server;

public class HomeApi {

    static void register() {
    }
}
