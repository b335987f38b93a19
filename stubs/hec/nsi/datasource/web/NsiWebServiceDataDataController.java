/* Stand-in for the structure inventory web source: asks the inventory web service (address from the setting nsi.server) for the structures of an area. */
package hec.nsi.datasource.web;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.GeometryFactory;

import hec.nsi.datasource.DataProvider;
import hec.nsi.datasource.DataSourceController;
import hec.nsi.model.DatabaseColumns;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JComponent;

public class NsiWebServiceDataDataController implements DataSourceController
{
    private static final String WGS84 = "GEOGCS[\"WGS 84\",DATUM[\"WGS_1984\",SPHEROID[\"WGS 84\",6378137,298.257223563]],"
            + "PRIMEM[\"Greenwich\",0],UNIT[\"degree\",0.0174532925199433]]";
    private final JComboBox<String> mAddresses = new JComboBox<>();
    private String mAddress;

    /** Offers the address of the setting nsi.server first, then the given ones. */
    public NsiWebServiceDataDataController(List<String> addresses)
    {
        mAddresses.setEditable(true);
        mAddresses.addItem(System.getProperty("nsi.server", "http://localhost:8088/nsiapi"));
        addresses.forEach(mAddresses::addItem);
    }

    @Override
    public String getName()
    {
        return "Structure inventory web service";
    }

    @Override
    public JComponent getEditor()
    {
        return mAddresses;
    }

    @Override
    public void check() throws IOException
    {
        Object address = mAddresses.getSelectedItem();
        if (address == null || address.toString().isBlank())
        {
            throw new IOException("Enter the address of the structure inventory web service.");
        }
        mAddress = new URL(address.toString().trim()).toString();
    }

    @Override
    public DataProvider getDataProvider()
    {
        String address = mAddress;
        return new DataProvider()
        {
            @Override
            public String getWkt()
            {
                return WGS84;
            }

            @Override
            public void read(Envelope area, Receiver receiver) throws IOException
            {
                String box = String.format("%s,%s,%s,%s,%s,%s,%s,%s,%s,%s", area.getMinX(), area.getMinY(), area.getMaxX(), area.getMinY(),
                        area.getMaxX(), area.getMaxY(), area.getMinX(), area.getMaxY(), area.getMinX(), area.getMinY());
                HttpURLConnection connection = (HttpURLConnection) new URL(address + "/structures?fmt=fc&bbox=" + box).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(120000);
                String text;
                try (InputStream in = connection.getInputStream())
                {
                    text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                catch (IOException ex)
                {
                    throw new IOException("The structure inventory web service at " + address + " can't be reached: " + ex.getMessage(), ex);
                }
                finally
                {
                    connection.disconnect();
                }
                GeometryFactory factory = new GeometryFactory();
                for (Object item : (List<?>) ((Map<?, ?>) new Json(text).value()).get("features"))
                {
                    Map<?, ?> feature = (Map<?, ?>) item;
                    List<?> xy = (List<?>) ((Map<?, ?>) feature.get("geometry")).get("coordinates");
                    @SuppressWarnings("unchecked")
                    Map<String, Object> properties = (Map<String, Object>) feature.get("properties");
                    Coordinate c = new Coordinate((Double) xy.get(0), (Double) xy.get(1));
                    if (!receiver.accept(factory.createPoint(c), DatabaseColumns.read(DatabaseColumns.find(properties.keySet()), properties::get)))
                    {
                        break;
                    }
                }
            }
        };
    }

    /** Reads JSON text into maps, lists, strings, doubles, booleans and nulls. */
    private static final class Json
    {
        private final String mText;
        private int mAt;

        Json(String text)
        {
            mText = text;
        }

        Object value() throws IOException
        {
            skip();
            char c = mText.charAt(mAt);
            if (c == '{')
            {
                Map<String, Object> map = new LinkedHashMap<>();
                mAt++;
                if (skip() == '}')
                {
                    mAt++;
                    return map;
                }
                do
                {
                    skip();
                    String key = string();
                    skip();
                    mAt++;
                    map.put(key, value());
                }
                while (next() == ',');
                return map;
            }
            if (c == '[')
            {
                List<Object> list = new ArrayList<>();
                mAt++;
                if (skip() == ']')
                {
                    mAt++;
                    return list;
                }
                do
                {
                    list.add(value());
                }
                while (next() == ',');
                return list;
            }
            if (c == '"')
            {
                return string();
            }
            for (String word : new String[] {"true", "false", "null"})
            {
                if (mText.startsWith(word, mAt))
                {
                    mAt += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = mAt;
            while (mAt < mText.length() && "+-0123456789.eE".indexOf(mText.charAt(mAt)) >= 0)
            {
                mAt++;
            }
            try
            {
                return Double.valueOf(mText.substring(start, mAt));
            }
            catch (NumberFormatException ex)
            {
                throw new IOException("The web service's answer is no JSON (at character " + start + ").");
            }
        }

        private char skip()
        {
            while (Character.isWhitespace(mText.charAt(mAt)))
            {
                mAt++;
            }
            return mText.charAt(mAt);
        }

        private char next()
        {
            skip();
            return mText.charAt(mAt++);
        }

        private String string()
        {
            StringBuilder sb = new StringBuilder();
            mAt++;
            for (char c = mText.charAt(mAt++); c != '"'; c = mText.charAt(mAt++))
            {
                if (c == '\\')
                {
                    c = mText.charAt(mAt++);
                    switch (c)
                    {
                        case 'b' -> c = '\b';
                        case 'f' -> c = '\f';
                        case 'n' -> c = '\n';
                        case 'r' -> c = '\r';
                        case 't' -> c = '\t';
                        case 'u' ->
                        {
                            c = (char) Integer.parseInt(mText.substring(mAt, mAt + 4), 16);
                            mAt += 4;
                        }
                        default ->
                        {
                        }
                    }
                }
                sb.append(c);
            }
            return sb.toString();
        }
    }
}
