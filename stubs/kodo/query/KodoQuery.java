// Stand-in for Kodo JDO's kodo.query.KodoQuery (SolarMetric/BEA Kodo, not on Maven Central).
// The program only casts its queries to it and calls javax.jdo.Query members.
package kodo.query;

import javax.jdo.Query;

public interface KodoQuery extends Query {
}
