-- City.db 的来源（assets/db/City.db 由本文件生成：sqlite3 City.db < City.sql）。
-- CityDBUtils 只读表 CityChangeInfo；City_select_history、Menu_Item_Table 由 CityDbHelper.onCreate 建立，
-- 所以这里不建它们，user_version 保持 0。
-- 层级：省 parent_region='0'、level '0'；市 parent_region=省代码、level '1'；区县 parent_region=市代码、level '2'。
-- 名称不带“市”；没有值的列放 ''，不放 NULL。area_code 与 region_code 相同（选城市与地图选点得到同一种代码）。
-- 直辖市的省行在市行之前，按名称查询时取到的是市行。
CREATE TABLE CityChangeInfo(
    region_code TEXT NOT NULL,
    city_name TEXT NOT NULL,
    parent_region TEXT NOT NULL,
    area_code TEXT NOT NULL DEFAULT '',
    sort_letter TEXT NOT NULL DEFAULT '',
    first_letters TEXT NOT NULL DEFAULT '',
    name_spell TEXT NOT NULL DEFAULT '',
    hot TEXT NOT NULL DEFAULT '0',
    level TEXT NOT NULL DEFAULT '',
    isshow TEXT NOT NULL DEFAULT '1',
    locate_area TEXT NOT NULL DEFAULT ''
);
-- 列顺序：region_code, city_name, parent_region, area_code, sort_letter, first_letters, name_spell, hot, level, isshow, locate_area
-- 北京
INSERT INTO CityChangeInfo VALUES('110000','北京','0','110000','','','','0','0','1','');
INSERT INTO CityChangeInfo VALUES('110100','北京','110000','110100','B','BJ','beijing','1','1','1','');
INSERT INTO CityChangeInfo VALUES('110101','东城区','110100','110101','','','','0','2','1','');
INSERT INTO CityChangeInfo VALUES('110102','西城区','110100','110102','','','','0','2','1','');
INSERT INTO CityChangeInfo VALUES('110105','朝阳区','110100','110105','','','','0','2','1','');
INSERT INTO CityChangeInfo VALUES('110108','海淀区','110100','110108','','','','0','2','1','');
-- 上海
INSERT INTO CityChangeInfo VALUES('310000','上海','0','310000','','','','0','0','1','');
INSERT INTO CityChangeInfo VALUES('310100','上海','310000','310100','S','SH','shanghai','1','1','1','');
INSERT INTO CityChangeInfo VALUES('310101','黄浦区','310100','310101','','','','0','2','1','');
INSERT INTO CityChangeInfo VALUES('310104','徐汇区','310100','310104','','','','0','2','1','');
INSERT INTO CityChangeInfo VALUES('310105','长宁区','310100','310105','','','','0','2','1','');
INSERT INTO CityChangeInfo VALUES('310115','浦东新区','310100','310115','','','','0','2','1','');
-- 江苏
INSERT INTO CityChangeInfo VALUES('320000','江苏','0','320000','','','','0','0','1','');
INSERT INTO CityChangeInfo VALUES('320100','南京','320000','320100','N','NJ','nanjing','1','1','1','');
INSERT INTO CityChangeInfo VALUES('320102','玄武区','320100','320102','','','','0','2','1','');
INSERT INTO CityChangeInfo VALUES('320104','秦淮区','320100','320104','','','','0','2','1','');
INSERT INTO CityChangeInfo VALUES('320105','建邺区','320100','320105','','','','0','2','1','');
INSERT INTO CityChangeInfo VALUES('320106','鼓楼区','320100','320106','','','','0','2','1','');
INSERT INTO CityChangeInfo VALUES('320111','浦口区','320100','320111','','','','0','2','1','');
INSERT INTO CityChangeInfo VALUES('320113','栖霞区','320100','320113','','','','0','2','1','');
INSERT INTO CityChangeInfo VALUES('320114','雨花台区','320100','320114','','','','0','2','1','');
INSERT INTO CityChangeInfo VALUES('320115','江宁区','320100','320115','','','','0','2','1','');
INSERT INTO CityChangeInfo VALUES('320200','无锡','320000','320200','W','WX','wuxi','0','1','1','');
INSERT INTO CityChangeInfo VALUES('320211','滨湖区','320200','320211','','','','0','2','1','');
INSERT INTO CityChangeInfo VALUES('320213','梁溪区','320200','320213','','','','0','2','1','');
INSERT INTO CityChangeInfo VALUES('320500','苏州','320000','320500','S','SZ','suzhou','0','1','1','');
INSERT INTO CityChangeInfo VALUES('320505','虎丘区','320500','320505','','','','0','2','1','');
INSERT INTO CityChangeInfo VALUES('320506','吴中区','320500','320506','','','','0','2','1','');
INSERT INTO CityChangeInfo VALUES('320508','姑苏区','320500','320508','','','','0','2','1','');
-- 浙江
INSERT INTO CityChangeInfo VALUES('330000','浙江','0','330000','','','','0','0','1','');
INSERT INTO CityChangeInfo VALUES('330100','杭州','330000','330100','H','HZ','hangzhou','1','1','1','');
INSERT INTO CityChangeInfo VALUES('330102','上城区','330100','330102','','','','0','2','1','');
INSERT INTO CityChangeInfo VALUES('330105','拱墅区','330100','330105','','','','0','2','1','');
INSERT INTO CityChangeInfo VALUES('330106','西湖区','330100','330106','','','','0','2','1','');
INSERT INTO CityChangeInfo VALUES('330108','滨江区','330100','330108','','','','0','2','1','');
INSERT INTO CityChangeInfo VALUES('330200','宁波','330000','330200','N','NB','ningbo','0','1','1','');
INSERT INTO CityChangeInfo VALUES('330203','海曙区','330200','330203','','','','0','2','1','');
INSERT INTO CityChangeInfo VALUES('330212','鄞州区','330200','330212','','','','0','2','1','');
