package unnamed;

public interface Releasable {
  public void release();
}
