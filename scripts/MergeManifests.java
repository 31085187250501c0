/*
 * Merges library manifests into an app manifest. It reads the app manifest from the first argument
 * and each library manifest from the third argument on, then writes the merged XML to the path in
 * the second argument. One map, keyed by tag plus android:name, records every element already in
 * the app's root and <application>, so merge copies only unseen elements and, for a repeat, moves
 * just the meta-data children into the kept one. After serializing, every literal ${applicationId}
 * is replaced with the app's package attribute.
 */
import java.nio.file.*;
import java.util.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.*;
import javax.xml.transform.stream.*;
import org.w3c.dom.*;

// Merges the libraries' manifests into the app's: permissions, features and the <application>
// children the app lacks; meta-data of a component declared twice goes into the first.
public class MergeManifests {
    static final String NS = "http://schemas.android.com/apk/res/android";

    public static void main(String[] args) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        // Needed so that getAttributeNS in key can find android:name by its namespace URI.
        f.setNamespaceAware(true);
        Document app = f.newDocumentBuilder().parse(args[0]);
        Element root = app.getDocumentElement();
        String pkg = root.getAttribute("package");
        // Takes the first <application> found anywhere in the document, so the app manifest must
        // contain one.
        Element application = (Element) root.getElementsByTagName("application").item(0);
        Map<String, Element> seen = new HashMap<>();
        // Root and application children share one map. The tag in the key keeps them apart, and a
        // repeated key keeps the later element.
        for (Element e : children(root)) seen.put(key(e), e);
        for (Element e : children(application)) seen.put(key(e), e);
        // Starts at 2 because args[0] is the app manifest and args[1] is the output path.
        for (int i = 2; i < args.length; i++) {
            Element lib = f.newDocumentBuilder().parse(args[i]).getDocumentElement();
            for (Element e : children(lib)) {
                if (e.getTagName().equals("application")) {
                    for (Element c : children(e)) merge(app, application, c, seen);
                } else if (e.getTagName().startsWith("uses-") || e.getTagName().equals("permission")) {
                    merge(app, root, e, seen);
                }
            }
        }
        Transformer t = TransformerFactory.newInstance().newTransformer();
        // Runs on the serialized text, so placeholders in the app's own entries are replaced too.
        String out = serialize(t, app).replace("${applicationId}", pkg);
        Files.writeString(Path.of(args[1]), out);
    }

    static void merge(Document app, Element parent, Element e, Map<String, Element> seen) {
        // uses-sdk is never copied and never merged.
        if (e.getTagName().equals("uses-sdk")) return;
        Element had = seen.get(key(e));
        if (had == null) {
            // Deep-imports the element into the app document, since a node from another document
            // can't be appended as it is.
            Element copy = (Element) app.importNode(e, true);
            parent.appendChild(copy);
            // Storing the copy makes a later library with the same key merge its meta-data into
            // this copy.
            seen.put(key(e), copy);
        } else {
            for (Element c : children(e)) {
                // Every meta-data child is appended, whatever meta-data the kept element already
                // holds.
                if (c.getTagName().equals("meta-data")) had.appendChild(app.importNode(c, true));
            }
        }
    }

    static String key(Element e) {
        // For <activity android:name=".Main"> this gives "activity/.Main". An absent android:name
        // reads as "", so all such elements of one tag share a key.
        return e.getTagName() + "/" + e.getAttributeNS(NS, "name");
    }

    /**
     * Collects only direct element children, skipping text and comments, into a snapshot list, so
     * appending while looping doesn't change it.
     */
    static List<Element> children(Element e) {
        List<Element> list = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) list.add((Element) n);
        }
        return list;
    }

    static String serialize(Transformer t, Document d) throws Exception {
        java.io.StringWriter w = new java.io.StringWriter();
        t.transform(new DOMSource(d), new StreamResult(w));
        return w.toString();
    }
}
