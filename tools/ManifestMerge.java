/*
 * Merges library manifests into an app manifest. It parses the app manifest, records every
 * existing tag-and-android:name pair in one shared set, then walks each library in argument order
 * and passes its permissions and application children through copy. copy adds new keys to that
 * set, so the first manifest to declare a name wins. Blank text is removed before the indented
 * result is written.
 */
import java.io.File;
import java.util.HashSet;
import java.util.Set;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A minimal manifest merge, run as {@code java ManifestMerge.java APP_MANIFEST OUT APP_ID LIB_MANIFEST...}.
 * Copies into the app manifest every library's {@code <uses-permission>} and the children of its
 * {@code <application>} (activity, service, provider, receiver, meta-data), unless the app already has
 * one with the same android:name; replaces ${applicationId}; drops tools:* attributes. Nothing else of
 * AGP's merger (no markers, no uses-sdk checks, no overrides).
 */
public class ManifestMerge {
  static final String ANDROID = "http://schemas.android.com/apk/res/android";
  static final String TOOLS = "http://schemas.android.com/tools";

  public static void main(String[] args) throws Exception {
    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    // Namespace awareness is required for getAttributeNS and getNamespaceURI to see the android
    // and tools URIs.
    f.setNamespaceAware(true);
    Document app = f.newDocumentBuilder().parse(new File(args[0]));
    String appId = args[2];
    Element manifest = app.getDocumentElement();
    Element application = first(manifest, "application");
    if (application == null) {
      application = app.createElement("application");
      manifest.appendChild(application);
    }
    Set<String> names = new HashSet<>();
    // Seeding from the whole app tree lets entries the app already declares block library copies.
    collectNames(manifest, names);
    for (int i = 3; i < args.length; i++) {
      Element lib = f.newDocumentBuilder().parse(new File(args[i])).getDocumentElement();
      for (Node n = lib.getFirstChild(); n != null; n = n.getNextSibling()) {
        if (n instanceof Element && ((Element) n).getTagName().equals("uses-permission")) {
          // Permissions are inserted before the application element, which keeps them ahead of it
          // in document order.
          copy((Element) n, manifest, first(manifest, "application"), names, appId);
        }
      }
      Element libApp = first(lib, "application");
      if (libApp == null) continue;
      for (Node n = libApp.getFirstChild(); n != null; n = n.getNextSibling()) {
        // A null insertion point appends each child at the end of the app's application.
        if (n instanceof Element) copy((Element) n, application, null, names, appId);
      }
    }
    // Removing whitespace-only text lets the transformer's indentation alone decide layout.
    stripBlanks(manifest);
    Transformer t = TransformerFactory.newInstance().newTransformer();
    t.setOutputProperty(OutputKeys.INDENT, "yes");
    t.transform(new DOMSource(app), new StreamResult(new File(args[1])));
  }

  static void copy(Element e, Element parent, Node before, Set<String> names, String appId) {
    String name = e.getAttributeNS(ANDROID, "name");
    // The key joins tag and name, e.g. "service:com.x.S", so an activity and a service with one
    // name both survive. Elements without android:name skip the check and are always copied.
    if (!name.isEmpty() && !names.add(e.getTagName() + ":" + name)) return;
    Element c = (Element) parent.getOwnerDocument().importNode(e, true);
    clean(c, appId);
    parent.insertBefore(c, before);
  }

  static void clean(Element e, String appId) {
    NamedNodeMap attrs = e.getAttributes();
    // The attribute map is live, so iterating from the end keeps indices valid after a removal.
    for (int i = attrs.getLength() - 1; i >= 0; i--) {
      Attr a = (Attr) attrs.item(i);
      // Drops tools-namespace attributes and any xmlns declaration bound to the tools URI.
      if (TOOLS.equals(a.getNamespaceURI()) || (TOOLS.equals(a.getValue()) && a.getName().startsWith("xmlns"))) {
        e.removeAttributeNode(a);
      } else {
        a.setValue(a.getValue().replace("${applicationId}", appId));
      }
    }
    NodeList kids = e.getChildNodes();
    for (int i = 0; i < kids.getLength(); i++) {
      if (kids.item(i) instanceof Element) clean((Element) kids.item(i), appId);
    }
  }

  static void collectNames(Element e, Set<String> names) {
    String name = e.getAttributeNS(ANDROID, "name");
    if (!name.isEmpty()) names.add(e.getTagName() + ":" + name);
    NodeList kids = e.getChildNodes();
    for (int i = 0; i < kids.getLength(); i++) {
      if (kids.item(i) instanceof Element) collectNames((Element) kids.item(i), names);
    }
  }

  static void stripBlanks(Node n) {
    // The next sibling is captured first because removeChild detaches c from the sibling chain.
    for (Node c = n.getFirstChild(); c != null; ) {
      Node next = c.getNextSibling();
      if (c.getNodeType() == Node.TEXT_NODE && c.getNodeValue().trim().isEmpty()) n.removeChild(c);
      else stripBlanks(c);
      c = next;
    }
  }

  /**
   * Only direct children are searched; returns null when none has that tag.
   */
  static Element first(Element parent, String tag) {
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element && ((Element) n).getTagName().equals(tag)) return (Element) n;
    }
    return null;
  }
}
