/*
 * Adds no members, so it offers exactly the members of CommonIds.
 */
package app.resources2;

import app.common.CommonIds;

public interface ResourceIds extends CommonIds {
}
