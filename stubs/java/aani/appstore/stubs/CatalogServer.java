/*
 * setURLStreamHandlerFactory succeeds only once per JVM, so serve installs the factory once, and
 * later calls only change the folder property that each new connection reads.
 */
package aani.appstore.stubs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

/**
 * Stand-in for the catalog server at https://appstore.example, which can't be had here. Installed
 * in the JVM, it serves https://appstore.example/<path> from the file <folder>/<path>, as an
 * HttpURLConnection: 200 with the file's bytes, or 404 when there is no such file. Any other
 * https host gets an IOException. The folder is read from the system property "appstore.catalog"
 * at each request, so that every class loader's copy of this class serves the same folder.
 */
public final class CatalogServer implements URLStreamHandlerFactory {

    public static final String HOST = "appstore.example";
    private static final String FOLDER = "appstore.catalog";
    private static boolean installed;

    /** Serves the given folder from now on; the first call installs the server in the JVM. */
    public static synchronized void serve(File folder) {
        System.setProperty(FOLDER, folder.getAbsolutePath());
        if (!installed) {
            try {
                URL.setURLStreamHandlerFactory(new CatalogServer());
            } catch (Error alreadySet) {
                // Another class loader's copy installed it: it reads the same property.
            }
            installed = true;
        }
    }

    @Override
    public URLStreamHandler createURLStreamHandler(String protocol) {
        if (!protocol.equals("https")) {
            return null;
        }
        return new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                if (!HOST.equals(url.getHost())) {
                    throw new IOException("no route to " + url.getHost());
                }
                return new FileConnection(url, new File(System.getProperty(FOLDER), url.getPath()));
            }
        };
    }

    private static final class FileConnection extends HttpURLConnection {
        private final File file;

        FileConnection(URL url, File file) {
            super(url);
            this.file = file;
        }

        @Override
        public void connect() {
            // Only flags the connection as open. Unlike real HTTP, nothing is sent, and the
            // request method and headers are ignored.
            connected = true;
        }

        @Override
        public int getResponseCode() {
            return file.isFile() ? HTTP_OK : HTTP_NOT_FOUND;
        }

        @Override
        public String getResponseMessage() {
            return file.isFile() ? "OK" : "Not Found";
        }

        @Override
        public InputStream getInputStream() throws IOException {
            if (!file.isFile()) {
                throw new FileNotFoundException(url.toString());
            }
            return new FileInputStream(file);
        }

        @Override
        public void disconnect() {
        }

        @Override
        public boolean usingProxy() {
            return false;
        }
    }
}
