/*
 * Single product type value, which every UsageEventV2 carries in its productType field.
 */
package flipboard.objs;

public enum UsageEventV2$ProductType {android}
