package breadcrumbs;

/** Produces breadcrumbs and hands them to the sink set here. */
public interface BreadcrumbSource {
  void setListener(BreadcrumbSink sink);
}
