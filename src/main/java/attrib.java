import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

// the 'attrib' class is for reading the
// four sections "BASIC", "GEOGRAPHY", "LAND", "ENVIRONMENT".
// Each section starts with a ":" character in the first column, followed
// without a space by the section name (case is ignored). Further lines up to
// the next line starting with ":" are associated with this section.
public class attrib
{

	// the actual storage containers for the four sections
	public String geography;
	public String basic;
	public String land;
	public String environment;

	public attrib()
	{
	}

	public String getBasicData()
	{
		return basic;
	}

	public String getGeographyData()
	{
		return geography;
	}

	public String getLandData()
	{
		return land;
	}

	public String getEnvironmentData()
	{
		return environment;
	}

	// Function for initialization.
	public String initialize(String fileName)
	{

		// Open a stream to the file.
		BufferedReader dataIn = null;

		// the storage container for the four sections.
		String[] data = { "", "", "", "" };

		try
		{

			// Start a reading stream.
			dataIn = new BufferedReader(new FileReader(fileName));

			// By default we are in none of the four sections.
			int section = -1;

			// Start reading the strings.
			String line = dataIn.readLine();

			// The inner loop leaves "line" on the next ":" header or null, so the outer loop
			// re-tests that line rather than reading a new one.
			while (line != null)
			{
				// Lowercasing only the header test makes section names case-insensitive; stored
				// data keeps its original case.
				String lowerLine = line.toLowerCase();

				// :basic
				if (lowerLine.startsWith(":basic"))
					section = 0;
				else // : geography
				if (lowerLine.startsWith(":geography"))
					section = 1;
				else // : land
				if (lowerLine.startsWith(":land"))
					section = 2;
				else // : environment
				if (lowerLine.startsWith(":environment"))
					section = 3;

				// When in any of the sections.
				if (section >= 0)
				{
					// While the line has text.
					while (null != (line = dataIn.readLine()))

						// New section begins.
						if (line.startsWith(":"))
						{
							// Stop at any line starting with ":", even an unknown name, which
							// leaves the previous section selected when the loop resumes.
							break;
						}
						else
						{

							// Add the data.
							data[section] = data[section]
									+ line + "\n\r";
						}

				}
				else
				{
					// Data without a prefix.
					// Ignore this
					line = dataIn.readLine();
				}

			}

			// Store data.
			basic = data[0];
			// A repeated header appends to the same slot, and a missing section stays "" rather
			// than null.
			geography = data[1];
			land = data[2];
			environment = data[3];

		}
		catch (IOException error)
		{

			// On a read error the fields keep their old values, because the assignments above are
			// skipped.
			System.out.println(error.getMessage());
		}
		finally
		{

			try
			{
				// If the FileReader constructor threw, dataIn is still null; the catch below
				// swallows the resulting exception.
				dataIn.close();
			}
			catch (Exception e)
			{
			}
		}

		// Returns the BASIC text, even when reading failed part way.
		return data[0];

	}

	// Function to test locally.
	public static void main(String[] args)
	{
		attrib reader = new attrib();

		reader.initialize(args[0]);

		System.out.println(reader.getBasicData());
		System.out.println(reader.getGeographyData());
		System.out.println(reader.getLandData());
		System.out.println(reader.getEnvironmentData());

	}
}
