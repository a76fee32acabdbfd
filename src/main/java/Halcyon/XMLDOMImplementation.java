/*
 * Holds a W3C DOMImplementation, which setImplementation can swap out, and answers hasFeature by
 * delegating to it; with no implementation held, every query returns false.
 */
package Halcyon;

import org.w3c.dom.DOMImplementation;

public class XMLDOMImplementation {

  private DOMImplementation domimplementation = null;

  public XMLDOMImplementation(DOMImplementation domimplementation) {
    this.domimplementation = domimplementation;
  }

  public void setImplementation(DOMImplementation domimplementation) {
    this.domimplementation = domimplementation;
  }

  public boolean hasFeature(String feature, String version) {
    if(domimplementation != null) {
      return domimplementation.hasFeature(feature,version);
    }
    else {
      return false;
    }
  }

}
