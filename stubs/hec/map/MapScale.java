/* Stand-in for the host framework's map model: the transform between world coordinates and the map's pixels. */
package hec.map;

public class MapScale {
    /** World position of pixel (0, 0) and pixels per world unit; the same scale on both axes. */
    protected double _west;
    protected double _north;
    protected double _ppu = 1;
    protected int _width = 1;
    protected int _height = 1;
    private WorldRect _view = new WorldRect(0, 1, 1, 0);
    private WorldRect _region = new WorldRect(0, 1, 1, 0);

    public MapScale() {
        fit();
    }

    public MapScale(MapScale scale) {
        _west = scale._west;
        _north = scale._north;
        _ppu = scale._ppu;
        _width = scale._width;
        _height = scale._height;
        _view = new WorldRect(scale._view);
        _region = new WorldRect(scale._region);
    }

    /** Shows all of the world rectangle, centred in the pixels. */
    void setView(WorldRect view) {
        _view = new WorldRect(view);
        fit();
    }

    void setRegionExtents(WorldRect region) {
        _region = new WorldRect(region);
    }

    void setSize(int width, int height) {
        _width = Math.max(1, width);
        _height = Math.max(1, height);
        fit();
    }

    private void fit() {
        double ww = _view.width() > 0 ? _view.width() : 1;
        double wh = _view.height() > 0 ? _view.height() : 1;
        _ppu = Math.min(_width / ww, _height / wh);
        _west = (_view.w + _view.e) / 2 - _width / (2 * _ppu);
        _north = (_view.n + _view.s) / 2 + _height / (2 * _ppu);
    }

    public int e2x(double e) {
        return (int) Math.round((e - _west) * _ppu);
    }

    public int n2y(double n) {
        return (int) Math.round((_north - n) * _ppu);
    }

    public double x2e(int x) {
        return _west + x / _ppu;
    }

    public double y2n(int y) {
        return _north - y / _ppu;
    }

    public WorldPt lp2wp(LocalPt pt) {
        return new WorldPt(x2e(pt.x), y2n(pt.y));
    }

    /** The world rectangle visible in the map's pixels. */
    public WorldRect getWorldRect() {
        return new WorldRect(x2e(0), y2n(0), x2e(_width), y2n(_height));
    }

    /** The extents of all the map's layers. */
    public WorldRect getRegionExtents() {
        return new WorldRect(_region);
    }

    public LocalRect getViewRect() {
        LocalRect r = new LocalRect();
        r.init(0, 0, _width, _height);
        return r;
    }

    public WorldRect lr2wr(LocalRect r) {
        return new WorldRect(x2e(r.l), y2n(r.t), x2e(r.r), y2n(r.b));
    }

    public LocalRect wr2lr(WorldRect r) {
        LocalRect lr = new LocalRect();
        lr.init(e2x(r.w), n2y(r.n), e2x(r.e), n2y(r.s));
        return lr;
    }
}
