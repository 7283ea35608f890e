/* Part of the server replacement (see StubServer): the endpoints of the app's courses part. */
package server;

public class CoursesApi {

    static void register() {
    }
}
