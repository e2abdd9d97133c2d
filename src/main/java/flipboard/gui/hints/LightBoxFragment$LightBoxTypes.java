/*
 * Lightbox kinds. The label is the key into the parsed lightbox map; the constant name is what
 * gets saved and restored.
 */
package flipboard.gui.hints;

public enum LightBoxFragment$LightBoxTypes {
    firstFlip("firstFlip"),
    firstFlip_noAccount("firstFlip-noAccount"),
    learn_more("learn-more");

    String label;

    private LightBoxFragment$LightBoxTypes(String labelName) {
        this.label = labelName;
    }
}
