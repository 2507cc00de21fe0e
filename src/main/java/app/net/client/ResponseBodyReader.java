package app.net.client;

import g.b.f.o_2;
import n.W;

/**
 * Same mapping as ResponseStringMapper: returns string() of each value.
 */
public class ResponseBodyReader
    implements o_2<W, String>
{
    @Override
    public String apply(W w)
        throws Exception
    {
        return w.string();
    }
}
