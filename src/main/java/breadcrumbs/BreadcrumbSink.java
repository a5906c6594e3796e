/*
 * One-method callback taking a breadcrumb string, as BreadcrumbSource.setListener accepts.
 */
package breadcrumbs;

/** Records breadcrumbs. */
public interface BreadcrumbSink {
  void record(String breadcrumb);
}
