package com.milarel.modiresabzdiamond.data

import com.milarel.modiresabzdiamond.R
import com.milarel.modiresabzdiamond.ui.player.PlayerUiState
import com.milarel.modiresabzdiamond.util.customLog
import java.time.Duration
import java.time.OffsetDateTime
import java.time.ZoneOffset

/**
 * Fixed sample categories, news, episodes and preview states. Each load call builds new lists, so
 * callers may modify the results without affecting later calls.
 */
class FakeData {
    /**
     * Id 0 marks the catch-all entry. loadMockCategoryList places it first, and the real
     * categories use other ids (1725 to 1728).
     */
    val allCategories = Category(
        id = 0,
        category_persian = "همه عناوین",
        title = "همه"
    )

    /**
     * Contact notice. loadFakeNewsList always inserts it at index 0, whatever its published time
     * is compared with the other items.
     */
    val fakeNews: News =
        News(
            id = "fakeNews",
            audioPath = "",
            title = "تماس با ما",
            description = "در حال بهبود این اپلیکیشن هستیم. لطفا هرگونه خطا یا مشکلی که مشاهده می‌کنید را از طریق این ایمیل گزارش کنید:\nsupport@mail.example",
            published = OffsetDateTime.of(
                2024,
                3,
                2,
                9,
                27,
                0,
                0,
                ZoneOffset.of("-0800")
            )
        )
    val newsOne: News =
        News(
            id = "newsOne",
            audioPath = "",
            title = "اخبار مدیرسبز",
            description = "اخبار مدیرسبز و اطلاع رسانی نسخه های جدید اپلیکیشن اینجا نمایش داده می‌شود",
            published = OffsetDateTime.of(
                2024,
                1,
                2,
                9,
                27,
                0,
                0,
                ZoneOffset.of("-0800")
            )
        )

    /**
     * The order is the catch-all first, then the four fixed categories as listed. The ids are not
     * in numeric order (1725, 1728, 1726, 1727).
     */
    fun loadMockCategoryList(): List<Category> {
        customLog("MilaRelDiamondApp", "loadFakeCategoryList()")


        return listOf(
            allCategories,
            Category(
                id = 1725,
                category_persian = "کسب‌وکار",
                title = "کسب‌وکار"
            ),
            Category(
                id = 1728,
                category_persian = "مدیریت و رهبری",
                title = "مدیریت"
            ),
            Category(
                id = 1726,
                category_persian = "بازاریابی و فروش",
                title = "بازاریابی"
            ),
            Category(
                id = 1727,
                category_persian = "بهبود فردی",
                title = "بهبود فردی"
            ),
        )
    }


    fun loadFakeNewsList(): List<News> {
        // The element type is nullable, so the filterNotNull call below is what turns the result
        // into List<News>.
        val newList: MutableList<News?> = mutableListOf()


        // Items are added oldest first and the final sort reverses them. The result is fakeNews,
        // fakeNews5, fakeNews4, fakeNews3, fakeNews2. Give any new item a distinct published time,
        // or its place relative to equal entries depends on insertion order.
        newList += News(
            id = "fakeNews2",
            audioPath = "",
            title = "ورژن شماره 2",
            description = "ورژن جدید اپلیکیشن منتشر شد. لطفا نسخه جدید را از آدرس download.example/app دانلود کنید",
            published = OffsetDateTime.of(
                2024,
                3,
                2,
                9,
                27,
                0,
                0,
                ZoneOffset.of("-0800")
            )
        )
        newList += News(
            id = "fakeNews3",
            audioPath = "",
            title = "ورژن شماره 3",
            description = "ورژن شماره 3 منتشر شد. لطفا نسخه جدید را از آدرس download.example/app دانلود کنید",
            published = OffsetDateTime.of(
                2024,
                4,
                2,
                9,
                27,
                0,
                0,
                ZoneOffset.of("-0800")
            )
        )
        newList += News(
            id = "fakeNews4",
            audioPath = "",
            title = "ورژن شماره 4",
            description = "ورژن شماره 4 منتشر شد. لطفا نسخه جدید را از آدرس download.example/app دانلود کنید",
            published = OffsetDateTime.of(
                2024,
                5,
                2,
                9,
                27,
                0,
                0,
                ZoneOffset.of("-0800")
            )
        )
        newList += News(
            id = "fakeNews5",
            audioPath = "",
            title = "ورژن شماره 5",
            description = "ورژن شماره 5 منتشر شد. لطفا نسخه جدید را از آدرس download.example/app دانلود کنید",
            published = OffsetDateTime.of(
                2024,
                6,
                2,
                9,
                27,
                0,
                0,
                ZoneOffset.of("-0800")
            )
        )
        // Newest first, with the contact notice pinned on top
        return (newList.filterNotNull()
            .sortedByDescending { it.published }
            .toMutableList()).apply { add(0, FakeData().fakeNews) }

    }

    /**
     * Returns six sample episodes in a fixed order. Every published value is taken from the clock
     * at call time, so timestamps change from run to run and must not be used as stable keys.
     */
    fun loadFakeDataList(): List<Episode> {
        customLog("MilaRelDiamondApp", "loadFakeDataList()")

        val fakeEpisodeMediaItemList: MutableList<Episode> = mutableListOf()

        fakeEpisodeMediaItemList += Episode(
            id = "episode0",
            mediaUri = "fakeUri://episode/0",
            artwork = null,
            mp3FileName = "207TooMuchInformation.mp3",
            title = "اطلاعات بیش از حد",
            bookTitle = "خلاصه کتاب: Too Much Information",
            description = "In this episode, Romain, Chet and Tor talked with Mady Melor and Artur Tsurkan from the System UI team about... Bubbles!",
            published = OffsetDateTime.now(),
            duration = Duration.ofSeconds(60),
            isPlaying = false
        )

        fakeEpisodeMediaItemList += Episode(
            id = "episode1",
            mediaUri = "fakeUri://episode/1",
            artwork = null,
            mp3FileName = "206HowIBuiltThis.mp3",
            title = "روش موفقیت من",
            bookTitle = "خلاصه کتاب: How I Built This",
            description = "In this episode, Romain, Chet and Tor talked with Mady Melor and Artur Tsurkan from the System UI team about... Bubbles!",
            published = OffsetDateTime.now(),
            duration = Duration.ofSeconds(60),
            isPlaying = false
        )

        // Durations run from 60 seconds up to 2 hours, so both short and long lengths appear in
        // the list.
        fakeEpisodeMediaItemList += Episode(
            id = "episode2",
            mediaUri = "fakeUri://episode/2",
            artwork = null,
            mp3FileName = "163YourBusinessIsaLeakyBucket.mp3",
            title = "بیزنس تون نشتی داره!",
            bookTitle = "خلاصه کتاب: Your Business is leaking",
            description = "In this episode, Romain, Chet and Tor talked with Mady Melor and Artur Tsurkan from the System UI team about... Bubbles!",
            published = OffsetDateTime.now(),
            duration = Duration.ofMinutes(35),
            isPlaying = false
        )

        fakeEpisodeMediaItemList += Episode(
            id = "episode3",
            mediaUri = "fakeUri://episode/3",
            artwork = null,
            mp3FileName = "202TheOneThing.mp3",
            title = "آن یک چیز",
            bookTitle = "خلاصه کتاب: The One Thing",
            description = "In this episode, Romain, Chet and Tor talked with Mady Melor and Artur Tsurkan from the System UI team about... Bubbles!",
            published = OffsetDateTime.now(),
            duration = Duration.ofHours(2),
            isPlaying = false
        )

        fakeEpisodeMediaItemList += Episode(
            id = "episode4",
            mediaUri = "fakeUri://episode/4",
            artwork = null,
            mp3FileName = "TheArtofImpossible.mp3",
            title = "هنر غیرممکن",
            bookTitle = "خلاصه کتاب: The Art of Impossible",
            description = "In this episode, Romain, Chet and Tor talked with Mady Melor and Artur Tsurkan from the System UI team about... Bubbles!",
            published = OffsetDateTime.now(),
            duration = Duration.ofHours(2),
            isPlaying = false
        )
        fakeEpisodeMediaItemList += Episode(
            id = "episode5",
            mediaUri = "fakeUri://episode/5",
            artwork = null,
            mp3FileName = "164HiringandFiring.mp3",
            title = "استخدام و اخراج",
            bookTitle = "خلاصه کتاب: Hiring and Firing",
            description = "In this episode, Romain, Chet and Tor talked with Mady Melor and Artur Tsurkan from the System UI team about... Bubbles!",
            published = OffsetDateTime.now(),
            duration = Duration.ofHours(2),
            isPlaying = false
        )

        // No element is null, so filterNotNull keeps all six. Callers receive a new list, not the
        // mutable builder.
        return fakeEpisodeMediaItemList.filterNotNull().toList()
    }

    /**
     * length is 1000 s (16 min 40 s) while duration is 1. The two fields are set independently and
     * are not derived from each other.
     */
    val previewPlayerUiState: PlayerUiState =
        PlayerUiState(
            episodeTitle = "سمینار استاد نمونه درباره مدیریت کسب‌وکار",
            length = Duration.ofSeconds(1000),
            bookTitle = "خلاصه کتاب‌های عضویت الماسی",
            artworkUrl = "dummyURL",
            artwork = R.drawable.theonethinggarywkeller,
            duration = 1
        )

    /**
     * The id uses the fakeUri form, so it never equals any id from loadFakeDataList. Artwork is a
     * drawable resource here, and duration and isPlaying take their defaults.
     */
    val previewEpisode: Episode =
        Episode(
            id = "fakeUri://episode/1",
            mediaUri = "fakeUri://",
            mp3FileName = "TheArtofImpossible.mp3",
            title = "آن یک چیز",
            bookTitle = "خلاصه کتاب: The One Thing",
            description = "In this episode, Romain, Chet and Tor talked with Mady Melor and Artur Tsurkan from the System UI team about... Bubbles!",
            published = OffsetDateTime.now(),
            artwork = R.drawable.theonethinggarywkeller
        )
}
