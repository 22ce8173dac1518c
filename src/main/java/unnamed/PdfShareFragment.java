/*
 * Screen that shows page images in a five-column grid, turns them into an A4 PDF and shares the
 * result. Pages are read from the static pages list, which onActivityResult copies into the
 * adapter after the album activity returns. Generation first checks permissions, possibly through
 * a request whose answer resumes it. It then posts the PDF work to a background HandlerThread that
 * is created in onCreateView and quit in onDestroyView. When writing succeeds, the path comes back
 * on the main thread, the result bar and share button appear, and sharing sends that file through
 * a chooser.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.scanner.activity.AlbumActivity;
import com.app.scanner.activity.HomeActivity;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PdfShareFragment extends Fragment implements View.OnClickListener
{
	/**
	 * Static, and replaced by a new empty list in each onCreateView, so anything placed in it
	 * before the view is created is discarded.
	 */
	public static List<PageItem> pages;
	/**
	 * Checked in this order by checkPermissions; the storage entries are skipped from Android 13
	 * on.
	 */
	public static String[] permissions = new String[] { Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
	public Context context;
	public Handler handler;
	public ImageView helpButton;
	public LinearLayout albumButton;
	public LinearLayout generateButton;
	public GridLayoutManager gridLayoutManager;
	/**
	 * Rebuilt on every checkPermissions call and used as the list of permissions to request.
	 */
	public List<String> missingPermissions = new ArrayList();
	public RecyclerView recyclerView;
	/**
	 * Set to empty in onCreateView and to the written file's path by the callback; sharing builds
	 * its file from it.
	 */
	public String pdfPath;
	public LinearLayout resultBar;
	public TextView pathLabel;
	public LinearLayout shareButton;
	public ImageView selectIcon;
	public LinearLayout selectionBar;
	public LinearLayout selectionPanel;
	public PageAdapter adapter;
	public PdfGenerator pdfGenerator;
	/**
	 * Runs on the main thread, once the posted Runnable on the handler's thread has closed the
	 * document without an exception.
	 */
	public PdfGenerator.Callback callback = new PdfGenerator.Callback()
	{
		public void onPdfCreated(String path)
		{
			resultBar.setVisibility(View.VISIBLE);
			shareButton.setVisibility(View.VISIBLE);
			pathLabel.setText(path);
			pdfPath = path;
		}
	};
	/**
	 * Request code for the album activity; permission requests use 513 instead.
	 */
	public int requestCode = 1025;

	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
	{
		// Any result for the album code reloads the grid, whatever the resultCode or data.
		if (requestCode == this.requestCode)
		{
			// Clearing first keeps the grid equal to pages, instead of adding repeats of earlier
			// items.
			this.adapter.items.clear();

			for (int i = 0; i < pages.size(); ++i)
			{
				this.adapter.items.add(pages.get(i));
			}

			// Loading pages also switches selection mode on, in the same state the select icon's
			// on branch sets.
			this.selectionBar.setVisibility(View.VISIBLE);
			this.selectionBar.setActivated(true);
			this.selectionPanel.setVisibility(View.VISIBLE);
			this.selectIcon.setBackground(this.context.getResources().getDrawable(R.drawable.select_on));
			this.adapter.notifyDataSetChanged();
		}
	}

	@Override
	@Nullable
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		View root = inflater.inflate(R.layout.fragment_pdf, container, false);
		this.albumButton = root.findViewById(R.id.album_button);
		this.pathLabel = root.findViewById(R.id.pdf_path);
		this.helpButton = root.findViewById(R.id.help_button);
		Activity activity = this.getActivity();
		// The activity is captured once here, and a new dialog is built from it on each tap.
		this.helpButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				(new PromptDialog(activity)).show();
			}
		});
		this.shareButton = root.findViewById(R.id.share_pdf_button);
		this.shareButton.setOnClickListener(this);
		this.pathLabel.setText("");
		this.pdfPath = "";
		this.resultBar = root.findViewById(R.id.result_bar);
		this.resultBar.setVisibility(View.GONE);
		this.albumButton.setOnClickListener(this);
		this.context = this.requireContext();
		this.recyclerView = root.findViewById(R.id.page_grid);
		// Five columns.
		this.gridLayoutManager = new GridLayoutManager(this.context, 5);
		this.recyclerView.setLayoutManager(this.gridLayoutManager);
		this.adapter = new PageAdapter(this.context);
		this.recyclerView.setAdapter(this.adapter);
		this.selectionBar = root.findViewById(R.id.selection_bar);
		this.selectionBar.setVisibility(View.GONE);
		this.selectionBar.setActivated(false);
		this.selectIcon = root.findViewById(R.id.select_icon);
		this.selectIcon.setOnClickListener(this);
		this.selectionPanel = root.findViewById(R.id.selection_panel);
		this.selectionPanel.setVisibility(View.GONE);
		this.generateButton = root.findViewById(R.id.generate_pdf_button);
		this.generateButton.setOnClickListener(this);
		pages = new ArrayList();
		// The PDF is made on this worker thread, so the screen stays responsive meanwhile.
		HandlerThread worker = new HandlerThread("pdf");
		// Started before getLooper, which waits until the thread's looper exists.
		worker.start();
		this.handler = new Handler(worker.getLooper());
		this.pdfGenerator = new PdfGenerator(this.context);
		return root;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// quitSafely lets tasks already due finish but drops pending delayed ones, so a generation
		// posted less than half a second before the view goes is discarded.
		this.handler.getLooper().quitSafely();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// HomeActivity.allowed is read on every resume, so the help button follows its current
		// value after returning to this screen.
		if (HomeActivity.allowed)
		{
			this.helpButton.setVisibility(View.VISIBLE);
		}
		else
		{
			this.helpButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.album_button:
			  // The result comes back through onActivityResult with this.requestCode.
			  startActivityForResult(new Intent(this.requireContext(), AlbumActivity.class), this.requestCode);
			  break;

		    case R.id.select_icon:
				// The selection bar's activated flag holds the toggle state; switching off hides
				// only the panel and leaves the bar visible.
				if (this.selectionBar.isActivated())
				{
					this.selectionBar.setActivated(false);
					this.selectIcon.setBackground(this.context.getResources().getDrawable(R.drawable.select_off));
					this.selectionPanel.setVisibility(View.GONE);
				}
				else
				{
					this.selectionBar.setActivated(true);
					this.selectionBar.setVisibility(View.VISIBLE);
					this.selectIcon.setBackground(this.context.getResources().getDrawable(R.drawable.select_on));
					this.selectionPanel.setVisibility(View.VISIBLE);
				}
				
			break;
			
			case R.id.share_pdf_button:
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("*/*");
				intent.putExtra(Intent.EXTRA_STREAM, AppUtils.getShareUri(this.context, new File(this.pdfPath)));
				String subject = this.getString(R.string.pdf_share_subject);
				intent.putExtra(Intent.EXTRA_SUBJECT, subject);
				// Read-URI permission lets the chosen app open the file URI built by
				// AppUtils.getShareUri.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				this.startActivity(Intent.createChooser(intent, subject));
				break;
				
			case R.id.generate_pdf_button:
				// When permissions are missing, this returns false after requesting them, and
				// generation continues in onRequestPermissionsResult.
				if (this.checkPermissions())
				{
					this.generatePdf();
				}
				break;
				
			default:
				break;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		// 513 matches the code that checkPermissions passes with its request.
		if (513 == requestCode)
		{
			boolean denied = false;

			// Every result is scanned, and a single denial is enough to stop generation.
			for (int i = 0; i < grantResults.length; ++i)
			{
				if (grantResults[i] == PackageManager.PERMISSION_DENIED)
				{
					denied = true;
				}
			}

			// Any denial is told and not asked again, as a permanent one would come straight back.
			// An empty grantResults array counts as granted and goes straight to generation.
			if (denied)
			{
				Toast.makeText(this.context, this.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
			}
			else
			{
				this.generatePdf();
			}
		}
	}

	public final void generatePdf()
	{
		// Checked here on the main thread, and again on the worker, since the list is read afresh
		// when the delayed task runs.
		if (pages.isEmpty())
		{
			Toast.makeText(this.context, this.getString(R.string.no_pages), Toast.LENGTH_SHORT).show();
		}
		else
		{
			// The file name is the current time in milliseconds, such as 1234567890123.pdf, in the
			// files storage directory.
			String path = AppUtils.getStorageDir(this.context, "files") + File.separator + Long.toString(System.currentTimeMillis()) + ".pdf";
			// Posted to the worker handler with a 500 ms delay.
			this.handler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					PdfGenerator generator = PdfShareFragment.this.pdfGenerator;
					// The callback is set again on every run, so the generator reports to this
					// fragment.
					generator.callback = PdfShareFragment.this.callback;
					// The static list is read when the task runs, not when the button was tapped.
					List<PageItem> items = pages;

					if (items.isEmpty())
					{
						return;
					}

					// An existing file with the same name is removed before writing.
					if (new File(path).exists())
					{
						new File(path).delete();
					}

					Document document = new Document();

					try
					{
						// The writer attaches to the document and its file stream, and open must
						// follow for the pages to reach the file.
						PdfWriter.getInstance(document, new FileOutputStream(path));
						document.open();
						// A plain Document already defaults to A4, so every page is A4.
						document.setPageSize(PageSize.A4);

						// Pages are added in list order, one image per step.
						for (int i = 0; i < items.size(); ++i)
						{
							Image image = Image.getInstance(items.get(i).path);
							// When fitToPage returns null, the image keeps its natural size;
							// otherwise it is shrunk 10 more points in width and 5 in height, so a
							// 500 by 700 fit becomes 490 by 695.
							PdfGenerator.ScaledSize size = generator.fitToPage(image.getWidth(), image.getHeight());
							image.setAlignment(Image.MIDDLE);
							if (size != null)
							{
								image.scaleAbsolute(size.width - 10.0F, size.height - 5.0F);
							}
							document.add(image);
						}

						// The callback is posted only after close, so the screen never shows the
						// path of a partly written file.
						document.close();

						if (generator.callback != null)
						{
							// Hands the path back to the main thread, since onPdfCreated changes
							// views.
							AppExecutors.MAIN_THREAD.execute(() -> generator.callback.onPdfCreated(path));
						}
					}
					catch (FileNotFoundException e)
					{
						// Failures are only printed, so the callback doesn't fire and the result
						// bar keeps its previous state.
						e.printStackTrace();
					}
					catch (DocumentException e)
					{
						e.printStackTrace();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}, 500L);
		}
	}

	/**
	 * Returns true only when all three permissions are granted (from Android 13 on, the storage ones
	 * are neither granted nor needed). Otherwise it requests the missing ones and returns false.
	 * Generation then resumes in onRequestPermissionsResult.
	 */
	public final boolean checkPermissions()
	{
		// Cleared so that entries from an earlier check are not requested again.
		this.missingPermissions.clear();

		int i;
		for (i = 0; i < permissions.length; ++i)
		{
			// On API 33 and later, entries ending in _EXTERNAL_STORAGE are skipped, so only CAMERA
			// is checked there.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && permissions[i].endsWith("_EXTERNAL_STORAGE"))
			{
				continue;
			}

			if (PermissionChecker.checkSelfPermission(this.context, permissions[i]) != PackageManager.PERMISSION_GRANTED)
			{
				this.missingPermissions.add(permissions[i]);
			}
		}

		if (this.missingPermissions.size() > 0)
		{
			// The request is asynchronous, and its answer arrives in onRequestPermissionsResult
			// with code 513.
			this.requestPermissions(this.missingPermissions.toArray(new String[0]), 513);
			return false;
		}
		else
		{
			return true;
		}
	}
}
