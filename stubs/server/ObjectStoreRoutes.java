// API stand-in (stubs/server): the object store of the buckets, at http://<server>/<bucket>/<key>.
// PUT stores the bytes and their content type and answers 200 with an ETag; GET (and HEAD)
// serves them. A key with an image-style suffix ("photo.jpg@!300x300") not stored as such is
// served from its base key.
package server;

import org.json.JSONObject;

public class ObjectStoreRoutes implements Routes {

    @Override
    public void register(ApiServer server) {
        Store store = server.getStore();
        server.register("PUT", "/{bucket}/{key...}", request -> put(store, request));
        server.register("GET", "/{bucket}/{key...}", request -> get(store, request));
    }

    private static Response put(Store store, Request request) {
        String type = request.header("Content-Type");
        Store.StoredObject object = store.putObject(request.param("bucket"), request.param("key"),
                request.bodyBytes(), type != null ? type : "application/octet-stream");
        return Response.ok(new JSONObject()).header("ETag", object.etag);
    }

    private static Response get(Store store, Request request) {
        String bucket = request.param("bucket");
        String key = request.param("key");
        Store.StoredObject object = store.getObject(bucket, key);
        int suffix = key.lastIndexOf("@!");
        if (object == null && suffix > 0) {
            object = store.getObject(bucket, key.substring(0, suffix));
        }
        if (object == null) {
            return Response.notFound();
        }
        if (request.hasETag(object.etag)) {
            return Response.notModified(object.etag);
        }
        return Response.bytes(200, object.data, object.contentType).header("ETag", object.etag);
    }
}
