import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

final class StringTable
{
    private Hashtable cache;

    StringTable() {
        cache = new Hashtable<Object, Object>();
    }//StringTable() {

    // Scans the key/value pairs stored in /s.bin for the given key.
    private String readResource(final String key) {
        InputStream is = null;
        try {
            final DataInputStream is2 = new DataInputStream(is = this.getClass().getResourceAsStream("/s.bin"));
            for (int i = is2.readInt(); i > 0; --i) {
                final String key2 = is2.readUTF();
                final String value = is2.readUTF();
                if (key2.equals(key)) {
                    // Values are returned with surrounding whitespace removed.
                    return value.trim();
                }//if (key2.equals(key))
            }//for (int i = is2.readInt(); i > 0; --i)
        }//try
        catch (Throwable t) {
            // Any read error, including a missing resource, is logged and falls through to the
            // null return.
            GameCanvas.log(new StringBuffer().append("ERROR executing getString: ").append(t.toString()).toString());
        }//catch (Throwable t)
        finally {
            if (is != null) {
                try {
                    is.close();
                }//try
                catch (Throwable t2) {
                }//catch (Throwable t2)
            }//if (is != null)
        }//finally
        GameCanvas.log(new StringBuffer().append("WARNING getString(").append(key).append(") returns null!").toString());
        return null;
    }//private String readResource(final String key) {

    /**
     * Hits are served from the cache; only the first lookup of a key reads the file.
     */
    final String getString(final String key) {
        if (cache.containsKey(key)) {
            return (String)cache.get(key);
        }//if (cache.containsKey(key))
        final String resource = readResource(key);
        cache.put(key, resource);
        return resource;
    }//final String getString(final String key) {
}//final class StringTable {
