/*
 * Key names that identify a source and its original service in usage data.
 */
package flipboard.objs;

public enum UsageEventV2$SourceData {
	id,
	service_id,
	original_id,
	original_service_id,
}
