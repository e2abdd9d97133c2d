/*
 * One page's sections as a public list, with no behavior.
 */
package flipboard.gui.grid;

import flipboard.service.Section;

import java.util.List;

public class Page {

  public List<Section> sections;

}
