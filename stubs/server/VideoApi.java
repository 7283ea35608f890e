/* Part of the server replacement (see StubServer): the endpoints of the app's video part. */
package server;

public class VideoApi {

    static void register() {
    }
}
