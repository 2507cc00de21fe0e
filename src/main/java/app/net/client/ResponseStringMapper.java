package app.net.client;

import g.b.f.o_2;
import n.W;

/**
 * Maps each value to the result of calling its string() method.
 */
public class ResponseStringMapper
    implements o_2<W, String>
{
    @Override
    public String apply(W value)
        throws Exception
    {
        return value.string();
    }
}
