/*
 * Account metadata: a read-later flag, share targets, the last-used service and target, and a
 * dirty flag marked transient.
 */
package flipboard.service;

import flipboard.json.FLObject;
import flipboard.objs.Base;
import flipboard.util.JavaUtil;

/**
 * equals and hashCode cover only isReadLaterService and selectedShareTargets. The last-used
 * fields and dirty do not affect equality.
 */
public class Account$Meta extends Base {
    public Account$Meta() {
    }

    transient boolean dirty;
    public boolean isReadLaterService;
    public FLObject selectedShareTargets;

    public String lastUsedService;
    public String lastUsedTarget;

    @Override
    public int hashCode() {
        // Starts from 1 or 0 for the flag, then adds 553 and multiplies by 79: true gives 43766
        // and false 43687, before the targets' hash is added. Null targets add nothing.
        int hashCode = 0;
        if (isReadLaterService) {
            hashCode = 1;
        }
        hashCode += 553;
        hashCode *= 79;
        if (selectedShareTargets != null) {
            hashCode += selectedShareTargets.hashCode();
        }
        return hashCode;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Account$Meta) {
            Account$Meta m = (Account$Meta)obj;
            return m.isReadLaterService == isReadLaterService &&
                   JavaUtil.objectsEqual(m.selectedShareTargets, selectedShareTargets);
        }
        return false;
    }
}
